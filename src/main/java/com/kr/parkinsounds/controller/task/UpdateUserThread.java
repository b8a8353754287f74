/*
 * Writes a changed user to the database on a background thread, then makes it the current user in
 * ParkinsonSoundsBO.
 */
package com.kr.parkinsounds.controller.task;

import com.kr.parkinsounds.controller.ParkinsonSoundsBO;
import com.kr.parkinsounds.log.WrapperLog;
import com.kr.parkinsounds.model.dao.UserDAO;
import com.kr.parkinsounds.model.domain.User;

import java.sql.SQLException;

public class UpdateUserThread extends Thread  {

	private final transient User user ;

	public UpdateUserThread(final User user){
		this.user = user;
	}

	@Override
	public void run() {

		if (user != null){
			try {
				final UserDAO userDAO = new UserDAO();
				userDAO.update(user);
				// Runs only after the update succeeds, so a SQLException leaves the cached user
				// unchanged.
				ParkinsonSoundsBO.getInstance().setUser(user);
				
			} catch (SQLException e) {
				WrapperLog.error("Error: "+e, getClass(), "run");
			}
		}else{
			WrapperLog.error("user is null", getClass(), "run");
		}

	}
}
