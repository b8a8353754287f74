/*
 * Lets code look up views by id and reach a Context.
 */
package com.kr.parkinsounds.controller;

import android.content.Context;
import android.view.View;

public interface ViewHolder {

    <T extends View> T findViewById(int id);
    Context getContext();
}
