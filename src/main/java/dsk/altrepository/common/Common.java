/*
 * Static helpers over unit, user and other DTO lists. They decide whether a unit works on a date
 * or within a date range from its non-deleted work periods, sort lists in place with comparators
 * that tolerate nulls or with plain ones, filter units by code prefix, and walk the unit hierarchy
 * through parentGUID links. Sort methods reorder the list passed in and return that same list.
 * Hierarchy helpers take the full unit list and match parents by GUID, so a unit can only be
 * reached if it is in that list. Apart from the shared expiration date format, no state is kept.
 */
package dsk.altrepository.common;

import dsk.altrepository.common.dto.SAGroupDto;
import dsk.altrepository.common.dto.SAUserDto;
import dsk.altrepository.common.dto.UnitDto;
import dsk.altrepository.common.dto.UnitWorkPeriodDto;
import dsk.altrepository.common.dto.UserDto;
import dsk.altrepository.common.dto.WorkPlaceDto;
import dsk.altrepository.common.dto.general.ActionDto;
import dsk.altrepository.common.dto.general.SectionDto;
import dsk.altrepository.common.enums.UnitType;
import dsk.altrepository.common.objects.FUnitGroup;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Common {

	/**
	 * Pattern is day.month.year with zero-padded day and month; one instance is shared by every
	 * caller of getExpirationDateFormat.
	 */
	private static DateFormat expirationDateFormat = new SimpleDateFormat("dd.MM.yyyy");

	public static DateFormat getExpirationDateFormat() {
		return expirationDateFormat;
	}

	/**
	 * Работает ли звено хотя бы часть интервала [dateBegin, dateEnd].
	 * Звено без неудалённых рабочих периодов считается работающим.
	 */
	public static boolean isUnitWork(UnitDto unit, LocalDate dateBegin, LocalDate dateEnd) {
		// A missing period list is rejected with its own message, while an empty list falls
		// through to the rule below that treats the unit as working.
		if ( unit.getWorkPeriods()==null ) throw new NullPointerException("Рабочие периоды не указаны");
		boolean work = false;
		// _work records whether at least one non-deleted period was seen; work records whether any
		// such period overlaps the interval.
		boolean _work = false;
		for ( UnitWorkPeriodDto uwp : unit.getWorkPeriods() ) {
			if ( uwp.isDelete() ) continue;
			_work = true;
			// An open-ended period counts if it starts on or before dateEnd: against interval days
			// 1..5, a period starting on day 3 overlaps and one starting on day 6 does not. A
			// period with neither date set matches none of the three checks, yet still counts as
			// non-deleted.
			if ( uwp.getDateBegin()!=null && uwp.getDateEnd()==null && !uwp.getDateBegin().isAfter(dateEnd) ) work = true; 
			// A period with only an end date counts if it ends on or after dateBegin; every bound
			// in these checks is inclusive.
			if ( uwp.getDateBegin()==null && uwp.getDateEnd()!=null && !uwp.getDateEnd().isBefore(dateBegin) ) work = true;
			// A closed period overlaps when begin ≤ dateEnd and end ≥ dateBegin, e.g. days 4..9
			// against interval days 1..5 shares days 4 and 5.
			if ( uwp.getDateBegin()!=null && uwp.getDateEnd()!=null	&& !uwp.getDateBegin().isAfter(dateEnd) && !uwp.getDateEnd().isBefore(dateBegin) ) work = true;
		}
		// With no periods, or only deleted ones, the unit is treated as working without limits.
		if (!_work) work = true;
		return work;
	}

	/**
	 * Single-day variant of the range check: the same three period shapes are tested with d as
	 * both bounds, and a unit whose periods are absent from the list or all deleted counts as
	 * working.
	 */
	public static boolean isUnitWork(UnitDto u, LocalDate d) {
		boolean work = false;
		if ( u.getWorkPeriods().size()>0 ) {
			boolean _work = false;
			for ( UnitWorkPeriodDto uwp : u.getWorkPeriods() ) {
				if ( uwp.isDelete() ) continue;
				_work = true;
				if ( uwp.getDateBegin()!=null && uwp.getDateEnd()==null && !uwp.getDateBegin().isAfter(d) ) work = true; 
				if ( uwp.getDateBegin()==null && uwp.getDateEnd()!=null && !uwp.getDateEnd().isBefore(d) ) work = true;
				if ( uwp.getDateBegin()!=null && uwp.getDateEnd()!=null	&& !uwp.getDateBegin().isAfter(d) && !uwp.getDateEnd().isBefore(d) ) work = true;
			}
			if (!_work) work = true;
		} else {
			work = true;
		}
		return work;
	}

	/**
	 * Sorts in place by ascending number, with units lacking a number placed first; numbers [3,
	 * null, 1] become [null, 1, 3].
	 */
	public static List<UnitDto> sortUnit(List<UnitDto> list) {
		Collections.sort(list, new Comparator<UnitDto>() {
			public int compare(UnitDto o1, UnitDto o2) {
				if ( o1.getNumber()==null ) return o2.getNumber()==null ? 0 : -1;
				if ( o2.getNumber()==null ) return 1;
				return Integer.valueOf(o1.getNumber()).compareTo(Integer.valueOf(o2.getNumber()));
			}
		});
		return list;		
	}

	/**
	 * Plain String.compareTo order, so it is case-sensitive and every name must be non-null.
	 */
	public static List<UnitDto> sortUnitByName(List<UnitDto> list) {
		Collections.sort(list, new Comparator<UnitDto>() {
			public int compare(UnitDto o1, UnitDto o2) {
				return o1.getName().compareTo(o2.getName());
			}
		});
		return list;		
	}

	/**
	 * Sorts by organization number, then division number, then filial number. At each level a
	 * missing unit or missing number sorts after a present one, and two missing values tie and
	 * pass the decision to the next level; e.g. organizations numbered 2 and null put the group
	 * with 2 first.
	 */
	public static List<FUnitGroup> sortFUnitGroupByNumber(List<FUnitGroup> list) {
		Collections.sort(list, new Comparator<FUnitGroup>() {
			public int compare(FUnitGroup o1, FUnitGroup o2) {
				int compare = 0;
				if ( o1.getOrganization()==null && o2.getOrganization()==null ) {}
				else if ( o1.getOrganization()==null ) { return 1; }
				else if ( o2.getOrganization()==null ) { return -1; }
				else if ( o1.getOrganization().getNumber()==null && o2.getOrganization().getNumber()==null ) {}
				else if ( o2.getOrganization().getNumber()==null ) { return -1; }
				else if ( o1.getOrganization().getNumber()!=null ) {
					compare = o1.getOrganization().getNumber().compareTo(o2.getOrganization().getNumber());
				} else {
					return 1;
				}
				// Only a tie at the organization level lets the division decide.
				if ( compare!=0 ) return compare;  
				
				if ( o1.getDivision()==null && o2.getDivision()==null ) {}
				else if ( o1.getDivision()==null ) { return 1; }
				else if ( o2.getDivision()==null ) { return -1; }
				else if ( o1.getDivision().getNumber()==null && o2.getDivision().getNumber()==null ) {}
				else if ( o2.getDivision().getNumber()==null ) { return -1; }
				else if ( o1.getDivision().getNumber()!=null ) {
					compare = o1.getDivision().getNumber().compareTo(o2.getDivision().getNumber());
				} else {
					return 1;
				}
				if ( compare!=0 ) return compare;

				if ( o1.getFilial()==null && o2.getFilial()==null ) {}
				else if ( o1.getFilial()==null ) { return 1; }
				else if ( o2.getFilial()==null ) { return -1; }
				else if ( o1.getFilial().getNumber()==null && o2.getFilial().getNumber()==null ) {}
				else if ( o2.getFilial().getNumber()==null ) { return -1; }
				else if ( o1.getFilial().getNumber()!=null ) {
					compare = o1.getFilial().getNumber().compareTo(o2.getFilial().getNumber());
				} else {
					return 1;
				}
				return compare;
			}
		});
		return list;		
	}

	/**
	 * Uses the same cascade with missing values last as the number sort, but compares names.
	 * sortOrganization and sortDivision switch their levels off, while the filial level is always
	 * compared, so with both flags false the order is by filial name only.
	 */
	public static List<FUnitGroup> sortFUnitGroupByName(List<FUnitGroup> list, boolean sortOrganization, boolean sortDivision) {
		Collections.sort(list, new Comparator<FUnitGroup>() {

			public int compare(FUnitGroup o1, FUnitGroup o2) {
				int compare = 0;
				if ( sortOrganization ) {
					if ( o1.getOrganization()==null && o2.getOrganization()==null ) {}
					else if ( o1.getOrganization()==null ) { return 1; }
					else if ( o2.getOrganization()==null ) { return -1; }
					else if ( o1.getOrganization().getName()==null && o2.getOrganization().getName()==null ) {}
					else if ( o2.getOrganization().getName()==null ) { return -1; }
					else if ( o1.getOrganization().getName()!=null ) {
						compare = o1.getOrganization().getName().compareTo(o2.getOrganization().getName());
					} else {
						return 1;
					}
				}
				if ( compare!=0 ) return compare;  
				
				if ( sortDivision ) {
					if ( o1.getDivision()==null && o2.getDivision()==null ) {}
					else if ( o1.getDivision()==null ) { return 1; }
					else if ( o2.getDivision()==null ) { return -1; }
					else if ( o1.getDivision().getName()==null && o2.getDivision().getName()==null ) {}
					else if ( o2.getDivision().getName()==null ) { return -1; }
					else if ( o1.getDivision().getName()!=null ) {
						compare = o1.getDivision().getName().compareTo(o2.getDivision().getName());
					} else {
						return 1;
					}
				}
				if ( compare!=0 ) return compare;

				if ( o1.getFilial()==null && o2.getFilial()==null ) {}
				else if ( o1.getFilial()==null ) { return 1; }
				else if ( o2.getFilial()==null ) { return -1; }
				else if ( o1.getFilial().getName()==null && o2.getFilial().getName()==null ) {}
				else if ( o2.getFilial().getName()==null ) { return -1; }
				else if ( o1.getFilial().getName()!=null ) {
					compare = o1.getFilial().getName().compareTo(o2.getFilial().getName());
				} else {
					return 1;
				}
				return compare;
			}
		});
		return list;		
	}

	/**
	 * Null logins come first; the rest follow String.compareTo order.
	 */
	public static List<UserDto> sortUserByLogin(List<UserDto> list) {
		Collections.sort(list, new Comparator<UserDto>() {
			public int compare(UserDto o1, UserDto o2) {
				if ( o1.getLogin()==null ) return o2.getLogin()==null ? 0 : -1;
				if ( o2.getLogin()==null ) return 1;
				return o1.getLogin().compareTo(o2.getLogin());
			}
		});
		return list;		
	}

	/**
	 * Builds a new list of units whose code starts with codeBegin, keeping input order and leaving
	 * the input list unchanged.
	 */
	public static List<UnitDto> filterUnitByCodeBegin(List<UnitDto> list, String codeBegin) {
		List<UnitDto> l = new ArrayList<UnitDto>();
		for (UnitDto u : list) {
			if ( u.getCode().startsWith(codeBegin) ) {
				l.add(u);
			}
		}
		return l;
	}

	public static List<WorkPlaceDto> sortWorkPlaceByName(List<WorkPlaceDto> list) {
		Collections.sort(list, new Comparator<WorkPlaceDto>() {

			public int compare(WorkPlaceDto o1, WorkPlaceDto o2) {
				return o1.getName().compareTo(o2.getName());
			}
		});
		return list;		
	}

	public static List<ActionDto> sortActionByCode(List<ActionDto> list) {
		Collections.sort(list, new Comparator<ActionDto>() {

			public int compare(ActionDto o1, ActionDto o2) {
				return o1.getCode().compareTo(o2.getCode());
			}
		});
		return list;		
	}

	public static List<SectionDto> sortSectionByCode(List<SectionDto> list) {
		Collections.sort(list, new Comparator<SectionDto>() {

			public int compare(SectionDto o1, SectionDto o2) {
				return o1.getCode().compareTo(o2.getCode());
			}
		});
		return list;		
	}

	/**
	 * Orders by section code only.
	 */
	public static List<SAUserDto> sortSAUserByCode(List<SAUserDto> list) {
		Collections.sort(list, new Comparator<SAUserDto>() {

			public int compare(SAUserDto o1, SAUserDto o2) {
				return o1.getSectionCode().compareTo(o2.getSectionCode());
			}
		});
		return list;		
	}

	public static List<SAGroupDto> sortSAGroupByCode(List<SAGroupDto> list) {
		Collections.sort(list, new Comparator<SAGroupDto>() {

			public int compare(SAGroupDto o1, SAGroupDto o2) {
				return o1.getSectionCode().compareTo(o2.getSectionCode());
			}
		});
		return list;		
	}	

	/**
	 * Returns unit followed by all its descendants in depth-first pre-order, or null when either
	 * argument is null; root R with children A and B, where A has child C, gives [R, A, C, B] if A
	 * precedes B in units.
	 */
	public static List<UnitDto> getAllSubUnit(List<UnitDto> units, UnitDto unit) {
		if ( units==null ) return null;
		if ( unit==null ) return null;
		List<UnitDto> list = new ArrayList<UnitDto>();
		list.add(unit);
		getSubUnits(units, unit, list);
		return list;
	}

	/**
	 * Scans the whole list for each node, so descendants are found wherever they sit in units;
	 * unit itself is skipped by reference so it is not added under itself.
	 */
	private static void getSubUnits(List<UnitDto> units, UnitDto unit,	List<UnitDto> list) {
		for ( UnitDto u : units ) {
			if ( u == unit ) continue;
			if ( u.getParentGUID()!=null && u.getParentGUID().equals(unit.getGUID())) {
				list.add(u);
				getSubUnits(units, u, list);
			}
		}
	}

	/**
	 * Возвращает родительское звено с типом unitType для звена unit.
	 */
	public static UnitDto getParentUnitForUnitByType(List<UnitDto> units, UnitDto unit, UnitType unitType) {
		// A unit with no parent link, including an empty-string link, has no ancestor to return.
		if ( unit==null ) return null;
		if ( units==null ) return null;
		if ( unit.getParentGUID()==null ) return null;
		if ( unit.getParentGUID().equals("")) return null;
		
		UnitDto _unit = unit;
		UnitDto parentUnit = null;
		// Each pass climbs one level to the unit whose GUID equals the current parentGUID; a type
		// match stops with that unit, otherwise the climb continues from it.
		while ( _unit!=null ) {
			boolean find = false, exit = false;
			for ( UnitDto unit2 : units ) {
				if ( unit2.getGUID().equals(_unit.getParentGUID()) ) {
					if ( unit2.getType().equals(unitType) ) {
						parentUnit = unit2;
						find = true;
						exit = true;
					} else {
						_unit = unit2;
						find = true;
					}
					break;
				}
			}
			// If the parent is missing from units, the climb ends with parentUnit still null, so a
			// chain that reaches the top without a match returns null.
			if ( !find ) break;
			if ( exit ) break;
		}
		// Example: for filial F under division D under organization O, asking for O's type returns
		// O after two passes; asking for a type none of them has returns null.
		return parentUnit;
	}


}
