/*
 * Describes one tutorial step and shows it as a material tap-target prompt over a view. The
 * Builder collects settings and requires exactly one target source: a view id or a ViewProvider.
 * show() configures the library's prompt builder from the fields, resolving the target either from
 * the provider's views or from the view id. It then registers a TutorialPromptListener, which
 * routes hide events back to the controller. The prompt field holds the live prompt from show()
 * until the listener clears it on hide completion, so it doubles as the showing flag.
 */
package de.bravovia.android.tutorial.step;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.MotionEvent;

import de.bravovia.android.R;
import de.bravovia.android.tutorial.TutorialBase;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

import app.preference.type.BooleanPreference;

public class TutorialStep {

  private final int titleResId;
  private final int secondaryTextResId;
  private final int targetViewId;
  private final BooleanPreference stage;
  private final boolean cancelable;
  /**
   * Package-private so TutorialPromptListener can read it; it also serves as the prompt's
   * auto-dismiss setting.
   */
  final boolean outsideTouchable;
  private final boolean highlightTarget;
  private final boolean showOuterCircle;
  private final boolean resetDefaults;
  private final boolean centerOnView;
  private final Runnable onDismiss;
  private final ViewProvider viewProvider;
  private final ViewMeasureMode measureMode;
  private boolean finished = false;
  /**
   * Non-null from show() until TutorialPromptListener clears it when the hide completes.
   */
  MaterialTapTargetPrompt prompt;

  public BooleanPreference getStage() {
    return stage;
  }

  public boolean isCancelable() {
    return cancelable;
  }

  public boolean isFinished() {
    return finished;
  }

  public boolean isShowing() {
      return prompt != null;
  }

  /**
   * The finished flag is not checked, so each call runs onDismiss again; the prompt itself is left
   * untouched.
   */
  public void markFinished() {
    finished = true;
      if (onDismiss != null) {
          onDismiss.run();
      }
  }

  private TutorialStep(int title_res_id, int secondary_text_res_id, int target_view_id,
                       BooleanPreference stage, boolean cancelable, boolean outside_touchable, boolean highlight_target,
                       boolean show_outer_circle, boolean reset_defaults, boolean center_on_view, Runnable dismiss_listener, ViewProvider vp, ViewMeasureMode measure_mode) {
    titleResId = title_res_id;
    secondaryTextResId = secondary_text_res_id;
    targetViewId = target_view_id;
    this.stage = stage;
    this.cancelable = cancelable;
    outsideTouchable = outside_touchable;
    highlightTarget = highlight_target;
    showOuterCircle = show_outer_circle;
    this.resetDefaults = reset_defaults;
    centerOnView = center_on_view;
    onDismiss = dismiss_listener;
    viewProvider = vp;
    measureMode = measure_mode;
  }

  /**
   * Half the diagonal gives a circle that encloses the whole rectangle, e.g. 60 by 80 gives hypot
   * 100 and radius 50.
   */
  private static float computeDiagonalRadius(Rect rect) {
    return (float) (Math.hypot(rect.height(), rect.width()) / 2.0);
  }

  private static MaterialTapTargetPrompt.Builder createBuilder(Activity activity) {
    MaterialTapTargetPrompt.Builder builder = new MaterialTapTargetPrompt.Builder(activity);
    builder.setBackgroundColour(ContextCompat.getColor(activity, R.color.bravovia_id_4));
    builder.setFocalColour(ContextCompat.getColor(activity, R.color.bravovia_id_8));
    builder.setAnimationInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator());
    builder.setCaptureTouchEventOutsidePrompt(true);
    return builder;
  }

  public void show(TutorialBase controller) {
    MaterialTapTargetPrompt.Builder builder = createBuilder(controller.getActivity());
    builder.setPrimaryText(titleResId);
    // A value of 0 shows no secondary text.
    if (secondaryTextResId != 0) {
      builder.setSecondaryText(secondaryTextResId);
    }
    Rect bounds;
    float radius;
    View view;
    if (viewProvider != null) {
      View[] views = viewProvider.getTargetViews();

      // Bounds are in screen coordinates; Rect.union ignores empty rects, so zero-size views add
      // nothing, and an empty array leaves bounds at all zeros.
      bounds = unionBounds(views);
      // Several views, or any ViewPositionProvider, are targeted by the centre point of their
      // combined bounds; a single plain view is passed itself, and zero views from a plain
      // provider set no target.
      if (views.length > 1 || viewProvider instanceof ViewPositionProvider) {
        builder.setTarget(bounds.exactCenterX(), bounds.exactCenterY());
      } else if (views.length == 1) {
        builder.setTarget(views[0]);
      }
        // The focal radius comes from the combined bounds, so one circle can cover several views.
        if (centerOnView) {
            builder.setFocalRadius(computeRadius(bounds));
        }

      view = viewProvider.getAnchorView();
        if (view != null) {
            builder.setClipToView(view);
        }

      Drawable drawable = viewProvider.getDrawable2();
        if (drawable != null) {
            builder.setIconDrawable(drawable);
        }
    } else {
        // Builder.build already rejects this case; this guards steps built some other way.
        if (targetViewId == 0) {
            throw new RuntimeException("Must set targetViewId or ViewProvider");
        }

        // Centring needs the view's size now, so it is looked up immediately; otherwise the
        // library resolves the id itself.
        if (centerOnView) {
        View target_view = controller.getActivity().findViewById(targetViewId);
        builder.setTarget(target_view);
        radius = computeRadius(getScreenBounds(target_view));
        builder.setFocalRadius(radius);
      } else {
        builder.setTarget(targetViewId);
      }
    }

    // Maps the step's three flags onto the library's auto-dismiss, auto-finish and idle-animation
    // options.
    builder.setAutoDismiss(outsideTouchable);
    builder.setAutoFinish(highlightTarget);
    builder.setIdleAnimationEnabled(showOuterCircle);

      if (resetDefaults) {
          builder.setPrimaryTextGravity(0);
          builder.setSecondaryTextGravity(0);
      }
    builder.setOnHidePromptListener(new TutorialPromptListener(this, controller));

    // Storing the returned prompt makes isShowing true and lets hide() reach it later.
    prompt = builder.show();
  }

  /**
   * DIAG uses half the diagonal, WIDTH half the width, HEIGHT half the height: a 200 by 50 rect
   * gives 100 for WIDTH and 25 for HEIGHT. All three enum values have cases, so the fallback of
   * 100 applies only to a mode not listed.
   */
  private float computeRadius(Rect bounds) {
    float radius_;
    switch(measureMode) {
      case DIAG:
        radius_ = computeDiagonalRadius(bounds);
        break;
      case WIDTH:
        radius_ = bounds.width() / 2f;
        break;
      case HEIGHT:
        radius_ = bounds.height() / 2f;
        break;
      default:
        radius_ = 100f;
    }
    return radius_;
  }

  private static Rect unionBounds(View[] views) {
    Rect rect = new Rect();
      for (View view : views) {
          rect.union(getScreenBounds(view));
      }
    return rect;
  }

  /**
   * Combines the on-screen position with the view's laid-out size, so a view that has not been
   * laid out yields an empty rect at its location.
   */
  private static Rect getScreenBounds(View view) {
    Rect rect = new Rect();
    int[] xy = new int[2];
    view.getLocationOnScreen(xy);
    rect.left = xy[0];
    rect.top = xy[1];
    rect.bottom = rect.top + view.getHeight();
    rect.right = rect.left + view.getWidth();
    return rect;
  }

  /**
   * Hides at once without the dismiss animation.
   */
  public void dismiss() {
    hide(false);
  }

  /**
   * With animate, the library's dismiss() is called, otherwise finish(); either way nothing
   * happens when no prompt is showing.
   */
  public void hide(boolean animate) {
      if (prompt != null && isShowing()) {
          if (animate) {
              prompt.dismiss();
          } else {
              prompt.finish();
          }
      }
  }

  /**
   * Defaults: outside touches, target highlight, outer circle and centring are on; defaults are
   * not reset; the measure mode is DIAG.
   */
  public static class Builder {

    private int titleResId;
    private int secondaryTextResId;
    private int targetViewId;
    private BooleanPreference stage;
    private boolean cancelable;
    private boolean outsideTouchable = true;
    private boolean highlightTarget = true;
    private boolean showOuterCircle = true;
    private boolean resetDefaults = false;
    private boolean centerOnView = true;
    private Runnable onDismiss;
    private ViewProvider viewProvider;
    private ViewMeasureMode measureMode = ViewMeasureMode.DIAG;

    /**
     * Pass 0 for secondaryTextResId to show no secondary text, and 0 for targetViewId when a
     * ViewProvider is used instead.
     */
    public Builder(int titleResId, int secondaryTextResId, int targetViewId, BooleanPreference stage) {
      this.titleResId = titleResId;
      this.secondaryTextResId = secondaryTextResId;
      this.targetViewId = targetViewId;
      this.stage = stage;
    }

    public Builder setOutsideTouchable(boolean outsideTouchable) {
      this.outsideTouchable = outsideTouchable;
      return this;
    }

    public Builder setHighlightTarget(boolean highlightTarget) {
      this.highlightTarget = highlightTarget;
      return this;
    }

    public Builder setCenterOnView(boolean center_on_view) {
      centerOnView = center_on_view;
      return this;
    }

    public Builder setCancelable(boolean cancelable) {
      this.cancelable = cancelable;
      return this;
    }

    public Builder setShowOuterCircle(boolean showOuterCircle) {
      this.showOuterCircle = showOuterCircle;
      return this;
    }

    public Builder setResetDefaults(boolean resetDefaults) {
      this.resetDefaults = resetDefaults;
      return this;
    }

    public Builder setOnDismiss(Runnable listener) {
      this.onDismiss = listener;
      return this;
    }

    public Builder setViewProvider(ViewProvider viewProvider) {
      this.viewProvider = viewProvider;
      return this;
    }

    public Builder setMeasureMode(ViewMeasureMode measureMode) {
      this.measureMode = measureMode;
      return this;
    }

    /**
     * Exactly one of targetViewId and viewProvider must be given, because show() picks its
     * targeting path by which one is present.
     */
    public TutorialStep build() {
        if (targetViewId == 0 && viewProvider == null) {
            throw new IllegalArgumentException("targetViewId or viewProvider must be set");
        }
        if (targetViewId != 0 && viewProvider != null) {
            throw new IllegalArgumentException("Only one of targetViewId OR viewProvider may be set. targetViewId: " + targetViewId + " viewProvider: " + viewProvider);
        }
      return new TutorialStep(titleResId, secondaryTextResId, targetViewId, stage, cancelable, outsideTouchable, highlightTarget, showOuterCircle, resetDefaults, centerOnView, onDismiss, viewProvider, measureMode);
    }
  }

  /**
   * Implemented by the controller; onOverlay is true when the touch that hid the prompt missed the
   * target.
   */
  public interface TutorialStageListener {
    void onStageFinished(TutorialStep stage);

    void onStageTouch(TutorialStep stage, boolean onOverlay, MotionEvent event);
  }

  /**
   * Supplies the target views at show time; an optional anchor view clips the prompt, and an
   * optional drawable becomes its icon.
   */
  public abstract static class ViewProvider {
    public abstract View[] getTargetViews();

    public View getAnchorView() {
      return null;
    }

    public Drawable getDrawable2() {
      return null;
    }
  }

  /**
   * Subclassing this forces targeting by the centre point of the bounds, even for a single view.
   */
  public static abstract class ViewPositionProvider extends ViewProvider {}

  /**
   * Selects which dimension of the target bounds computeRadius turns into the focal radius.
   */
  public enum ViewMeasureMode {
    DIAG,
    WIDTH,
    HEIGHT,
  }
}
