/*
 * Wraps a nullable Integer flag, so getFlag returns null, not zero, when unset.
 */
package dsk.altlombard.pledge.common.dto;

/**
 * Статус залога.
 */
public class PledgeStatusDto {
    private Integer flag;

    public Integer getFlag() {
        return flag;
    }
}
