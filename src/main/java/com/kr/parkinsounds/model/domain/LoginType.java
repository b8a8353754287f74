/*
 * Enumerates the four login kinds, with NO among them.
 */
package com.kr.parkinsounds.model.domain;

public enum LoginType {
	
	APPLE,
	SPOTIFY,
	LOCAL,
	NO
}
