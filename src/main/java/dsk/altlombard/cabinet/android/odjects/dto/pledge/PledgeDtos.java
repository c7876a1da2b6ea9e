/*
 * Server response wrapper whose only content is the client's pledges, a list of PledgeDto read
 * through one getter.
 */
package dsk.altlombard.cabinet.android.odjects.dto.pledge;

import dsk.altlombard.pledge.common.dto.PledgeDto;

import java.util.List;

/**
 * Ответ сервера со списком залогов клиента.
 */
public class PledgeDtos {
    private List<PledgeDto> pledgeDtoList;

    public List<PledgeDto> getPledgeDtoList() {
        return pledgeDtoList;
    }
}
