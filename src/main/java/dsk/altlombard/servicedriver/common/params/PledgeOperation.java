/*
 * Declares read access to one pledge operation: GUID, date, three BigDecimal sums and a
 * periodPledge string.
 */
package dsk.altlombard.servicedriver.common.params;

import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * Операция по залогу.
 */
public interface PledgeOperation {
    String getGUID();

    LocalDate getDate();

    BigDecimal getSummaPercents();

    BigDecimal getSummaRepayments();

    BigDecimal getSummaEstimations();

    String getPeriodPledge();
}
