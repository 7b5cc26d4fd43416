/*
 * Nests one NewAccountDto under a single property, null until the setter stores a reference.
 */
package za.co.calvalin.dto;

public class NewAccountDtoWrapper {
    private NewAccountDto newAccountDto;

    public NewAccountDto getNewAccountDto() {
        return newAccountDto;
    }

    public void setNewAccountDto(NewAccountDto newAccountDto) {
        this.newAccountDto = newAccountDto;
    }
}
