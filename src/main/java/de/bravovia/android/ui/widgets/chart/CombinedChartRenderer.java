package de.bravovia.android.ui.widgets.chart;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.renderer.DataRenderer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

public class CombinedChartRenderer extends com.github.mikephil.charting.renderer.CombinedChartRenderer {

	public CombinedChartRenderer(CombinedChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
		super(chart, animator, viewPortHandler);
	}
	
	/**
	 * Replaces each plain BarChartRenderer in the renderer list with a RoundedBarRenderer using the radius
	 * Utils.convertDpToPixel(3f). RoundedBarRenderer entries are kept, so repeated calls do not rebuild them.
	 */
	private void replaceBarRenderers(){
		CombinedChart chart = (CombinedChart) mChart.get();
		// If mChart.get() yields no chart, the list is left unchanged.
		if (chart == null)
			return;
		List<DataRenderer> rendererList = getSubRenderers();
		for(int i = 0;i < rendererList.size();i++){
			if(rendererList.get(i) instanceof BarChartRenderer && !(rendererList.get(i) instanceof RoundedBarRenderer)){
				rendererList.set(i,new RoundedBarRenderer(chart,chart.getAnimator(),
				        chart.getViewPortHandler(),Utils.convertDpToPixel(3f)));
			}
		}
	}
	
	@Override
	public void createRenderers() {
		super.createRenderers();
		// Runs after super.createRenderers() so it works on the list that super.createRenderers() leaves behind.
		replaceBarRenderers();
	}

}
