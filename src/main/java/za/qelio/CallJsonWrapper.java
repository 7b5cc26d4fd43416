/*
 * Nests one CallDto so that Gson writes it under the key callDto.
 */
package za.qelio;

/**
 * Holds one CallDto, which stays null until the setter runs.
 */
public class CallJsonWrapper {

    private CallDto callDto;

    public void setCallDto(CallDto callDto) {
        this.callDto = callDto;
    }
}
