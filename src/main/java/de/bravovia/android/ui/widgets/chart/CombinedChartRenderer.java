package de.bravovia.android.ui.widgets.chart;

import c.c.a.a.a.a_2;
import c.c.a.a.i.b_2;
import c.c.a.a.i.g_2;
import c.c.a.a.i.h_2;
import c.c.a.a.j.j_2;
import c.c.a.a.j.k_2;

import com.github.mikephil.charting.charts.CombinedChart;

import java.util.List;

public class CombinedChartRenderer extends g_2 {

	public CombinedChartRenderer(CombinedChart chart, a_2 animator, k_2 viewPortHandler) {
		super(chart, animator, viewPortHandler);
	}
	
	/**
	 * Replaces each plain b_2 in the renderer list with a RoundedBarRenderer using the radius
	 * j_2.a(3f). RoundedBarRenderer entries are kept, so repeated calls do not rebuild them.
	 */
	private void replaceBarRenderers(){
		CombinedChart chart = (CombinedChart) h.get();
		// If h.get() yields no chart, the list is left unchanged.
		if (chart == null)
			return;
		List<h_2> rendererList = c();
		for(int i = 0;i < rendererList.size();i++){
			if(rendererList.get(i) instanceof b_2 && !(rendererList.get(i) instanceof RoundedBarRenderer)){
				rendererList.set(i,new RoundedBarRenderer(chart,chart.getAnimator(),
				        chart.getViewPortHandler(),j_2.a(3f)));
			}
		}
	}
	
	@Override
	public void b() {
		super.b();
		// Runs after super.b() so it works on the list that super.b() leaves behind.
		replaceBarRenderers();
	}

}
