/*
 * Feedback screen for reporting an exercise that is not in the catalog; the user enters only text.
 * It inherits the picture list but never calls setControlsVisible, so the visibility set by its
 * layout and by the base onViewCreated stays as it is.
 */
package de.bravovia.android.ui.screens.feedback;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.bravovia.android.R;
import de.bravovia.android.ui.screens.feedback.model.FeedbackType;

public class MissingExerciseFeedbackFragment extends BaseFeedbackFragment {

    private static final String fragmentClassName = "de.bravovia.android.ui.screens.feedback.FragmentMissingExerciseFeedback";

    private TextView feedbackTextView;

    public static MissingExerciseFeedbackFragment newInstance(FeedbackType feedbackType)
    {
        MissingExerciseFeedbackFragment fragment = new MissingExerciseFeedbackFragment();
        fragment.setArguments(BaseFeedbackFragment.createArguments(feedbackType));

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_missing_exercise_feedback, container, false);

        // The id names an edit text but the field is typed as TextView, which is enough for
        // getText and setError.
        this.feedbackTextView = (TextView) view.findViewById(R.id.user_feedback_edittext);

        return view;
    }

    @Override
    protected String getLogTag() {
        return fragmentClassName;
    }

    @Override
    public String getFeedbackText()
    {
        String userInput = feedbackTextView.getText().toString();
        // As in the other feedback screen, empty text sets an error on the field and is still
        // returned as "".
        if (userInput.isEmpty()) {
            feedbackTextView.setError(getString(R.string.error_enter_description));
        }
        return userInput;
    }
}
