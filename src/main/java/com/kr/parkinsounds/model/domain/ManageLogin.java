/*
 * Holds one LoginType, which stays null until setTypeLogin is called.
 */
package com.kr.parkinsounds.model.domain;

public class ManageLogin {

	private LoginType typeLogin;

	public LoginType getTypeLogin() {
		return typeLogin;
	}

	public void setTypeLogin(LoginType typeLogin) {
		this.typeLogin = typeLogin;
	}
	
	

}
