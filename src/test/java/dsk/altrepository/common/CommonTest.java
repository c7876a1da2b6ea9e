/*
 * Tests the static helpers of Common on units, users and unit groups, built by small local factory
 * methods. The first test covers work periods and when a unit counts as working. The next ones
 * cover the sorting rules for nulls and for each level of a group. The last ones check code-prefix
 * filtering, the depth-first walk over sub-units, and the search up the parent chain for an
 * ancestor of a given type.
 */
package dsk.altrepository.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import dsk.altrepository.common.dto.UnitDto;
import dsk.altrepository.common.dto.UnitWorkPeriodDto;
import dsk.altrepository.common.dto.UserDto;
import dsk.altrepository.common.enums.UnitType;
import dsk.altrepository.common.objects.FUnitGroup;

import org.junit.Test;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class CommonTest {
    private static final LocalDate MARCH_1 = LocalDate.of(2024, 3, 1);
    private static final LocalDate MARCH_10 = LocalDate.of(2024, 3, 10);

    private static UnitWorkPeriodDto period(LocalDate begin, LocalDate end, boolean deleted) {
        UnitWorkPeriodDto period = new UnitWorkPeriodDto();
        period.setDateBegin(begin);
        period.setDateEnd(end);
        period.setDelete(deleted);
        return period;
    }

    /**
     * Name and code are both set to the GUID, so tests can filter by code and sort by name using
     * the GUID values. The period list is a mutable ArrayList, not the fixed-size Arrays.asList
     * view.
     */
    private static UnitDto unit(String guid, String parentGuid, UnitType type, Integer number, UnitWorkPeriodDto... periods) {
        UnitDto unit = new UnitDto();
        unit.setGUID(guid);
        unit.setParentGUID(parentGuid);
        unit.setType(type);
        unit.setNumber(number);
        unit.setName(guid);
        unit.setCode(guid);
        unit.setWorkPeriods(new ArrayList<>(Arrays.asList(periods)));
        return unit;
    }

    private static List<String> guids(List<UnitDto> units) {
        return units.stream().map(UnitDto::getGUID).collect(Collectors.toList());
    }

    @Test
    public void workPeriodsDecideWhetherTheUnitWorks() {
        UnitDto closed = unit("u", null, UnitType.filial, 1, period(MARCH_1, MARCH_10, false));
        // Both ends are inclusive, in the interval and the one-date forms.
        assertTrue(Common.isUnitWork(closed, MARCH_10, MARCH_10.plusDays(10)));
        // One day past the end: an interval from March 11 does not overlap March 1 to 10.
        assertFalse(Common.isUnitWork(closed, MARCH_10.plusDays(1), MARCH_10.plusDays(10)));
        assertTrue(Common.isUnitWork(closed, MARCH_10));
        assertFalse(Common.isUnitWork(closed, MARCH_1.minusDays(1)));
        // A missing end is open.
        UnitDto openEnd = unit("u", null, UnitType.filial, 1, period(MARCH_1, null, false));
        assertTrue(Common.isUnitWork(openEnd, MARCH_10.plusYears(5)));
        // An interval ending the day before an open-ended period begins does not overlap it.
        assertFalse(Common.isUnitWork(openEnd, MARCH_1.minusDays(30), MARCH_1.minusDays(1)));
        UnitDto openBegin = unit("u", null, UnitType.filial, 1, period(null, MARCH_10, false));
        assertTrue(Common.isUnitWork(openBegin, MARCH_1.minusYears(5)));
        // Deleted periods are skipped; with no other period the unit counts as working.
        UnitDto deletedOnly = unit("u", null, UnitType.filial, 1, period(MARCH_1, MARCH_10, true));
        assertTrue(Common.isUnitWork(deletedOnly, MARCH_10.plusYears(1)));
        assertTrue(Common.isUnitWork(deletedOnly, MARCH_10.plusYears(1), MARCH_10.plusYears(2)));
        UnitDto deletedAndClosed = unit("u", null, UnitType.filial, 1, period(null, null, true), period(MARCH_1, MARCH_10, false));
        assertFalse(Common.isUnitWork(deletedAndClosed, MARCH_10.plusDays(1)));
        // A unit with an empty period list counts as working.
        assertTrue(Common.isUnitWork(unit("u", null, UnitType.filial, 1), MARCH_1));
        // The interval form refuses a unit without a period list.
        UnitDto noList = unit("u", null, UnitType.filial, 1);
        noList.setWorkPeriods(null);
        // Only the interval form is shown to throw on a null list; the one-date form is not tested
        // with one.
        assertThrows(NullPointerException.class, () -> Common.isUnitWork(noList, MARCH_1, MARCH_10));
    }

    @Test
    public void sortsPutNullsFirstAndGroupsByEachLevel() {
        List<UnitDto> units = new ArrayList<>(Arrays.asList(unit("b", null, UnitType.filial, 10),
                unit("n", null, UnitType.filial, null), unit("a", null, UnitType.filial, 2)));
        // Sorting by number puts a null number first, then 2 before 10 numerically.
        assertEquals(Arrays.asList("n", "a", "b"), guids(Common.sortUnit(units)));

        UserDto anonymous = new UserDto();
        UserDto ivanov = new UserDto();
        ivanov.setLogin("ivanov");
        UserDto abramov = new UserDto();
        abramov.setLogin("abramov");
        List<UserDto> users = Common.sortUserByLogin(new ArrayList<>(Arrays.asList(ivanov, anonymous, abramov)));
        // A user without a login sorts before all named users.
        assertEquals(Arrays.asList(anonymous, abramov, ivanov), users);

        UnitDto organization = unit("o", null, UnitType.organization, 1);
        FUnitGroup second = group(organization, unit("d2", "o", UnitType.division, 2), unit("f1", "d2", UnitType.filial, 1));
        FUnitGroup firstLate = group(organization, unit("d1", "o", UnitType.division, 1), unit("f9", "d1", UnitType.filial, 9));
        FUnitGroup firstEarly = group(organization, unit("d1", "o", UnitType.division, 1), unit("f3", "d1", UnitType.filial, 3));
        List<FUnitGroup> groups = Common.sortFUnitGroupByNumber(new ArrayList<>(Arrays.asList(second, firstLate, firstEarly)));
        // Groups order by division number first, then filial number: d1/f3, d1/f9, d2/f1.
        assertEquals(Arrays.asList(firstEarly, firstLate, second), groups);
    }

    @Test
    public void groupSortsPutMissingLevelsAndValuesLast() {
        UnitDto organization = unit("o", null, UnitType.organization, 1);
        UnitDto division = unit("d", "o", UnitType.division, 1);
        FUnitGroup complete = group(organization, division, unit("f3", "d", UnitType.filial, 3));
        FUnitGroup noFilialNumber = group(organization, division, unit("fx", "d", UnitType.filial, null));
        FUnitGroup noOrganization = group(null, division, unit("f1", "d", UnitType.filial, 1));
        // Unlike the unit sort, here a missing number or a missing organization places the group
        // after the complete ones.
        assertEquals(Arrays.asList(complete, noFilialNumber, noOrganization),
                Common.sortFUnitGroupByNumber(new ArrayList<>(Arrays.asList(noOrganization, noFilialNumber, complete))));

        UnitDto unnamed = unit("d", "o", UnitType.division, 1);
        unnamed.setName(null);
        FUnitGroup noDivisionName = group(organization, unnamed, unit("a", "d", UnitType.filial, 1));
        FUnitGroup noDivision = group(organization, null, unit("b", "d", UnitType.filial, 2));
        // Under name sorting, a division without a name still comes before a group with no
        // division at all.
        assertEquals(Arrays.asList(complete, noDivisionName, noDivision),
                Common.sortFUnitGroupByName(new ArrayList<>(Arrays.asList(noDivision, noDivisionName, complete)), true, true));
    }

    private static FUnitGroup group(UnitDto organization, UnitDto division, UnitDto filial) {
        FUnitGroup group = new FUnitGroup();
        group.setOrganization(organization);
        group.setDivision(division);
        group.setFilial(filial);
        return group;
    }

    @Test
    public void filterKeepsUnitsWhoseCodeBeginsWithThePrefix() {
        List<UnitDto> units = Arrays.asList(unit("7701", null, UnitType.filial, 1), unit("7801", null, UnitType.filial, 2),
                unit("7702", null, UnitType.filial, 3));
        // Units keep their input order in the result, and the 78 code is dropped.
        assertEquals(Arrays.asList("7701", "7702"), guids(Common.filterUnitByCodeBegin(units, "77")));
        // The input list is left with all three units.
        assertEquals(3, units.size());
    }

    @Test
    public void subUnitsComeDepthFirstWithoutTheUnitTwice() {
        // The root lists itself as its own parent, and it still appears only once in the result.
        UnitDto root = unit("root", "root", UnitType.organization, 1);
        List<UnitDto> units = Arrays.asList(root, unit("a", "root", UnitType.division, 1), unit("b", "root", UnitType.division, 2),
                unit("a1", "a", UnitType.filial, 1), unit("other", "elsewhere", UnitType.filial, 9));
        // Depth first: a's child a1 comes before sibling b, and "other", whose parent is not in
        // the tree, is left out.
        assertEquals(Arrays.asList("root", "a", "a1", "b"), guids(Common.getAllSubUnit(units, root)));
        // Either argument null yields null, not an empty list.
        assertNull(Common.getAllSubUnit(null, root));
        assertNull(Common.getAllSubUnit(units, null));
    }

    @Test
    public void parentOfATypeIsFoundThroughAncestorsOfOtherTypes() {
        UnitDto organization = unit("o", null, UnitType.organization, 1);
        UnitDto division = unit("d", "o", UnitType.division, 1);
        UnitDto filial = unit("f", "d", UnitType.filial, 1);
        List<UnitDto> units = Arrays.asList(organization, division, filial);
        // The filial's parent is a division, so the organization is reached by going one level
        // further up.
        assertSame(organization, Common.getParentUnitForUnitByType(units, filial, UnitType.organization));
        assertSame(division, Common.getParentUnitForUnitByType(units, filial, UnitType.division));
        // The unit itself is not tested against the type.
        assertNull(Common.getParentUnitForUnitByType(units, organization, UnitType.organization));
        // A parent missing from the list breaks the chain.
        assertNull(Common.getParentUnitForUnitByType(Arrays.asList(organization, filial), filial, UnitType.organization));
    }
}
