/*
 * Read-only pledge as the server sends it, with getters only. It holds identifiers, number, rate,
 * client, timestamp and nested lists of statuses, payments and products.
 */
package dsk.altlombard.pledge.common.dto;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;

/**
 * Залог, как его присылает сервер.
 */
public class PledgeDto {
    private String GUID;
    private String unitGUID;
    private String unitCode;
    /**
     * Nullable Integer, whereas PledgeFullInformation keeps its number as a String.
     */
    private Integer number;
    private PledgeValueDto pledgeValue;
    /**
     * BigDecimal keeps the rate as an exact decimal value.
     */
    private BigDecimal percentRate;
    private PledgeClientDto client;
    /**
     * Carries a time of day, while PledgeFullInformation keeps dates only.
     */
    private LocalDateTime date;
    private List<PledgeStatusDto> pledgeStatus;
    private List<PledgePaymentDto> pledgePayments;
    private List<PledgeProductDto> pledgeProducts;

    public String getGUID() {
        return GUID;
    }

    public String getUnitGUID() {
        return unitGUID;
    }

    public String getUnitCode() {
        return unitCode;
    }

    public Integer getNumber() {
        return number;
    }

    public PledgeValueDto getPledgeValue() {
        return pledgeValue;
    }

    public BigDecimal getPercentRate() {
        return percentRate;
    }

    public PledgeClientDto getClient() {
        return client;
    }

    public LocalDateTime getDate() {
        return date;
    }

    public List<PledgeStatusDto> getPledgeStatus() {
        return pledgeStatus;
    }

    public List<PledgePaymentDto> getPledgePayments() {
        return pledgePayments;
    }

    public List<PledgeProductDto> getPledgeProducts() {
        return pledgeProducts;
    }
}
