/*
 * Feedback screen about an existing exercise: a free-text field, plus the base class's picture
 * controls for some feedback types. newInstance stores the type in the arguments, and
 * onViewCreated reads it back to decide whether pictures can be attached.
 */
package de.bravovia.android.ui.screens.feedback;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import de.bravovia.android.R;
import de.bravovia.android.ui.screens.feedback.model.FeedbackType;

public class ExerciseSpecificationFeedbackFragment extends BaseFeedbackFragment {

    private static final String fragmentClassName = "de.bravovia.android.ui.screens.feedback.FragmentExerciseSpecificationFeedback";

    private EditText feedbackEditText;

    public static ExerciseSpecificationFeedbackFragment newInstance(FeedbackType feedbackType)
    {
        ExerciseSpecificationFeedbackFragment fragment = new ExerciseSpecificationFeedbackFragment();
        fragment.setArguments(BaseFeedbackFragment.createArguments(feedbackType));

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_exercise_specification_feedback, container, false);

        // Bound in onCreateView, so getFeedbackText works only after the view has been created.
        this.feedbackEditText = (EditText) view.findViewById(R.id.user_feedback_edittext);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Only PICTURE, UNSPECIFIED and WORKOUT show the picture controls; every other type, and a
        // null type, hides them.
        if (getFeedbackType() == FeedbackType.PICTURE || getFeedbackType() == FeedbackType.UNSPECIFIED || getFeedbackType() == FeedbackType.WORKOUT) {
            setControlsVisible(true);
        } else {
            setControlsVisible(false);
        }
    }

    @Override
    protected String getLogTag() {
        return fragmentClassName;
    }

    @Override
    public String getFeedbackText()
    {
        String userInput = feedbackEditText.getText().toString();
        // Empty input is marked on the field but still returned as an empty string, so the caller
        // must check for that itself.
        if (userInput.isEmpty()) {
            feedbackEditText.setError(getString(R.string.error_enter_description));
        }
        return userInput;
    }
}
