/*
 * Mutable base with three string fields: GUID, UUID and organizationGUID. The setters store values
 * unchecked, so nulls and duplicates pass through.
 */
package dsk.altrepository.common.dto.base;

/**
 * Основа объектов организации: идентификаторы и организация.
 */
public class UUIDOrganizationBaseDto {
    private String GUID;
    /**
     * Kept apart from GUID; nothing in this class ties the two values together.
     */
    private String UUID;
    private String organizationGUID;

    public String getGUID() {
        return GUID;
    }

    public void setGUID(String GUID) {
        this.GUID = GUID;
    }

    public String getUUID() {
        return UUID;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    public String getOrganizationGUID() {
        return organizationGUID;
    }

    public void setOrganizationGUID(String organizationGUID) {
        this.organizationGUID = organizationGUID;
    }
}
