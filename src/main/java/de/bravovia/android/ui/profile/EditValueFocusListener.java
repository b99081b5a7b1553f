/*
 * Raises the soft keyboard when the value-edit dialog's input gains focus.
 */
package de.bravovia.android.ui.profile;

import android.view.View;

import de.bravovia.android.CommonUtils;

class EditValueFocusListener implements View.OnFocusChangeListener {

    final ProfileFragment.EditProfileValueDialogFragment fragment;

    EditValueFocusListener(ProfileFragment.EditProfileValueDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus){
            // Only the focus gain is handled; losing focus does not hide the keyboard here.
            CommonUtils.toggleSoftKeyboard(fragment.input, true);
        }
    }
}
