/*
 * Mutable holder of a workplace name string, stored as given.
 */
package dsk.altrepository.common.dto;

/**
 * Рабочее место.
 */
public class WorkPlaceDto {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
