/*
 * Nests one GetAccountInfoDto under a single property, null until setGetAccountInfoDto stores a
 * reference.
 */
package za.co.calvalin.dto;

public class GetAccountInfoDtoWrapper {

   private GetAccountInfoDto getAccountInfoDto;

    public GetAccountInfoDto getGetAccountInfoDto() {
        return getAccountInfoDto;
    }

    public void setGetAccountInfoDto(GetAccountInfoDto getAccountInfoDto) {
        this.getAccountInfoDto = getAccountInfoDto;
    }
}
