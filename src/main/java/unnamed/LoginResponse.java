package unnamed;

/** An AuthenticateUserRsp: the result and the user's basic profile. */
public class LoginResponse {
	public String resultCode, resultMessage;
	public String address, birthDate, gender, id, payType, provinceId, type, userBrand, userEMail,
			userName, userState, userType, zipCode;
}
