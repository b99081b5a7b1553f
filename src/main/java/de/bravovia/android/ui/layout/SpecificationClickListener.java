/*
 * Ties one ExerciseSpecification to a click handler that asks the ExercisePreviewLayout to open
 * that specification's catalog detail, so each clickable view carries its own specification.
 */
package de.bravovia.android.ui.layout;

import android.view.View;

import de.bravovia.database.ExerciseSpecification;

class SpecificationClickListener implements View.OnClickListener {
    final ExercisePreviewLayout listener;
    final ExerciseSpecification specification;

    SpecificationClickListener(ExercisePreviewLayout listener, ExerciseSpecification specification) {
        this.listener = listener;
        this.specification = specification;
    }

    @Override
    public void onClick(View v) {
        this.listener.openCatalogDetail(this.specification);
    }
}
