/*
 * Lists three unit levels; ordinal and compareTo follow the declared order organization, division,
 * filial.
 */
package dsk.altrepository.common.enums;

/**
 * Уровень звена.
 */
public enum UnitType {
    organization,
    division,
    filial
}
