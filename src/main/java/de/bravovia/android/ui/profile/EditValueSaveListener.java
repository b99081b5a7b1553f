/*
 * Validates and saves the text typed into the value-edit dialog. First it asks the dialog fragment
 * to validate the text for the dialog's value type. On success it converts the text per type and
 * calls the matching profile setter, then dismisses the dialog. On failure the dialog stays open
 * with the error shown on the input. It reads the fragment, dialog and type from the
 * EditValueShowListener that created it.
 */
package de.bravovia.android.ui.profile;

import android.view.View;

import de.bravovia.android.CommonUtils;

class EditValueSaveListener implements View.OnClickListener {

    final EditValueShowListener parent;

    EditValueSaveListener(EditValueShowListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View view) {
        String value = parent.fragment.input.getText().toString();
        String err;
        // validate returns null when the text is acceptable for this type; otherwise it returns a
        // message, which is shown on the input in the else branch.
        err = parent.fragment.validate(value, parent.type);
        if (err == null){
            switch (parent.type){
                case WEIGHT:
                    // In imperial mode, the entered number goes through CommonUtils.lbToKg before
                    // it reaches setWeight.
                    if (parent.fragment.imperial)
                        parent.fragment.profile.setWeight(CommonUtils.lbToKg(Double.parseDouble(value)));
                    else
                        parent.fragment.profile.setWeight(Double.parseDouble(value));
                    break;
                case HEIGHT:
                    // Imperial heights are passed through CommonUtils.unscale before storing;
                    // metric heights are stored as typed.
                    if (parent.fragment.imperial)
                        parent.fragment.profile.setHeight(CommonUtils.unscale(Double.parseDouble(value)));
                    else
                        parent.fragment.profile.setHeight(Double.parseDouble(value));
                    break;
                case BODYFAT:
                    // An empty field clears body fat to null instead of being parsed, because
                    // Double.parseDouble throws on an empty string.
                    if (value.length() > 0)
                        parent.fragment.profile.setBodyFat(Double.parseDouble(value));
                    else
                        parent.fragment.profile.setBodyFat(null);
                    break;
                case FATFREE:
                    // Lean body mass follows the same empty-means-null rule as body fat, with the
                    // lbToKg conversion applied in imperial mode.
                    if (value.length() > 0){
                        if (parent.fragment.imperial)
                            parent.fragment.profile.setLeanBodyMass(CommonUtils.lbToKg(Double.parseDouble(value)));
                        else
                            parent.fragment.profile.setLeanBodyMass(Double.parseDouble(value));
                    } else {
                        parent.fragment.profile.setLeanBodyMass(null);
                    }
                    break;
                case FIRSTNAME:
                    // Names are stored as typed text, with no parsing.
                    parent.fragment.profile.setFirstName(value);
                    break;
                case LASTNAME:
                    parent.fragment.profile.setLastName(value);
                    break;
            }
            // Dismissal happens only after a successful save. The explicit call is needed because
            // this click listener replaces AlertDialog's automatic dismiss.
            parent.dialog.dismiss();
        } else {
            parent.fragment.input.setError(err);
        }
    }
}
