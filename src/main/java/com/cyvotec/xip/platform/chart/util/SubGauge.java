package com.cyvotec.xip.platform.chart.util;

import com.github.abel533.echarts.series.Gauge;

/**
 * <b>仪表盘系列</b>
 * <p>A gauge series of the given name; PlatFormChartGauge sets it up and adds it to the option.</p>
 */
public class SubGauge extends Gauge
{
    private static final long serialVersionUID = 1L;

    /**
     * The name is passed to Gauge as this series' name.
     */
    public SubGauge(String name)
    {
        super(name);
    }
}
