/*
 * Serializable data object for one unit of the structure. Identity fields come from the base
 * class, parentGUID links it to a higher unit, and workPeriods feed the work checks in Common.
 * Equality and hash code depend only on GUID, so two copies with the same GUID are equal whatever
 * their other fields hold. The copy constructor takes every field, including base identifiers and
 * flags.
 */
package dsk.altrepository.common.dto;

import dsk.altrepository.common.dto.base.UUIDOrganizationBaseDto;
import dsk.altrepository.common.enums.UnitType;

import java.io.Serializable;
import java.util.List;

/**
 * Звено
 *
 */
public class UnitDto extends UUIDOrganizationBaseDto implements Serializable {
	private static final long serialVersionUID = 2765753315839605326L;
	
	private String name;
	/**
	 * Адрес
	 */
	private String address;
	/**
	 * Описание
	 */
	private String description;
	/**
	 * Вышестоящее звено
	 */
	private String parentGUID;
	/**
	 * Сформированный код
	 */
	private String code;
	/**
	 * Порядковый номер звена
	 */
	private Integer number;
	/**
	 * Префикс номера
	 */
	private String numberPrefix;
	/**
	 * Тип звена
	 */
	private UnitType type = UnitType.filial;
	/**
	 * Телефон
	 */
	private String telephone;
	/**
	 * Эл. адрес
	 */
	private String email;
	/**
	 * Активно
	 */
	private boolean fActive;
	/**
	 * Удалено
	 */
	private boolean fDelete;
	/**
	 * Рабочие периоды
	 */
	private List<UnitWorkPeriodDto> workPeriods;

	public void setActive(boolean fActive) {
		this.fActive = fActive;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setDelete(boolean fDelete) {
		this.fDelete = fDelete;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	public void setNumber(Integer number) {
		this.number = number;
	}

	public void setNumberPrefix(String numberPrefix) {
		this.numberPrefix = numberPrefix;
	}

	public void setParentGUID(String parentGUID) {
		this.parentGUID = parentGUID;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public void setType(UnitType type) {
		this.type = type;
	}

	public void setWorkPeriods(List<UnitWorkPeriodDto> workPeriods) {
		this.workPeriods = workPeriods;
	}

	public String getName() {
		return name;
	}
	
	public String getAddress() {
		return address;
	}

	public String getDescription() {
		return description;
	}

	public String getParentGUID() {
		return parentGUID;
	}
	
	public String getCode() {
		return code;
	}

	public Integer getNumber() {
		return number;
	}

	public String getNumberPrefix() {
		return numberPrefix;
	}

	public UnitDto() {
	}
	
	/**
	 * Copies field by field, but workPeriods references the source's list, so adding or removing
	 * periods through either object changes both.
	 */
	public UnitDto(UnitDto dto) {
		this.name = dto.getName();
		this.address = dto.getAddress();
		this.description = dto.getDescription();
		this.parentGUID = dto.getParentGUID();
		this.code = dto.getCode();
		this.number = dto.getNumber();
		this.numberPrefix = dto.getNumberPrefix();
		this.type = dto.getType();
		this.telephone = dto.getTelephone();
		this.email = dto.getEmail();
		this.workPeriods = dto.getWorkPeriods();
		this.setGUID(dto.getGUID());
		this.setUUID(dto.getUUID());
		this.setOrganizationGUID(dto.getOrganizationGUID());
		this.setActive(dto.isActive());
		this.setDelete(dto.isDelete());
	}

	/**
	 * Тип звена
	 */
	public UnitType getType() {
		return type;
	}
	
	public String getTelephone() {
		return telephone;
	}

	/**
	 * Эл. адрес
	 */
	public String getEmail() {
		return email;
	}

	public boolean isActive() {
		return fActive;
	}

	public boolean isDelete() {
		return fDelete;
	}

	/**
	 * Рабочие периоды
	 */
	public List<UnitWorkPeriodDto> getWorkPeriods() {
		return workPeriods;
	}
	
	/**
	 * Units are equal when their GUIDs are equal or both null; a subclass instance with the same
	 * GUID also counts as equal.
	 */
	public boolean equals(Object other) {
		if ( this == other ) return true;
		if ( !(other instanceof UnitDto) ) return false;
		UnitDto unit = (UnitDto) other;
		boolean eq = true;
		if ( getGUID()!=null) {
			eq = getGUID().equals(unit.getGUID());
		} else if (unit.getGUID()!=null) {
			eq = false;
		}
		return eq;
	}
	
	public int hashCode() {
		// A null GUID hashes to 0, matching equals, which treats all GUID-less units as equal.
		return getGUID()!=null?getGUID().hashCode():0;
	}

	@Override
	public String toString() {
		// The work period list is rendered through its own toString.
		return "UnitDto{" +
				"UUID='" + getUUID() + '\'' +
				", GUID='" + getGUID() + '\'' +
				", name='" + name + '\'' +
				", address='" + address + '\'' +
				", description='" + description + '\'' +
				", parentGUID='" + parentGUID + '\'' +
				", code='" + code + '\'' +
				", number=" + number +
				", numberPrefix='" + numberPrefix + '\'' +
				", type=" + type +
				", telephone='" + telephone + '\'' +
				", email='" + email + '\'' +
				", fActive=" + fActive +
				", fDelete=" + fDelete +
				", workPeriods=" + workPeriods +
				'}';
	}
}
