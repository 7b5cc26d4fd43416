/*
 * Nests one GetCustomerInfoDto under a single property, null until setGetCustomerInfoDto stores a
 * reference.
 */
package za.co.calvalin.dto;

public class GetCustomerInfoDtoWrapper {

    private GetCustomerInfoDto getCustomerInfoDto;

    public GetCustomerInfoDto getGetCustomerInfoDto() {
        return getCustomerInfoDto;
    }

    public void setGetCustomerInfoDto(GetCustomerInfoDto getCustomerInfoDto) {
        this.getCustomerInfoDto = getCustomerInfoDto;
    }
}
