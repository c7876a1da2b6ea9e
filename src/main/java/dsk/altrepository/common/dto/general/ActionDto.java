/*
 * Mutable holder of one action code string, stored without checks.
 */
package dsk.altrepository.common.dto.general;

/**
 * Действие.
 */
public class ActionDto {
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
