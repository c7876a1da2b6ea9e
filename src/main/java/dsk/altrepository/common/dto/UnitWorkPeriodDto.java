/*
 * Mutable period record with begin and end dates and a delete mark. delete is a primitive boolean,
 * so it starts false, while both dates start null. The setters do not check that begin comes
 * before end.
 */
package dsk.altrepository.common.dto;

import java.time.LocalDate;

/**
 * Рабочий период звена; пустая дата — открытый конец.
 */
public class UnitWorkPeriodDto {
    private boolean delete;
    private LocalDate dateBegin;
    private LocalDate dateEnd;

    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public LocalDate getDateBegin() {
        return dateBegin;
    }

    public void setDateBegin(LocalDate dateBegin) {
        this.dateBegin = dateBegin;
    }

    public LocalDate getDateEnd() {
        return dateEnd;
    }

    public void setDateEnd(LocalDate dateEnd) {
        this.dateEnd = dateEnd;
    }
}
