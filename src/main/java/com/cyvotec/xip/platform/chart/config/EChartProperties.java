/*
 * Holds chart-wide style settings as public mutable fields, built from the ECharts Java option
 * types for title, toolbox, tooltip, legend, data range, grid and three axis kinds; it has no
 * behaviour, so callers read and set fields directly.
 */
package com.cyvotec.xip.platform.chart.config;

import com.github.abel533.echarts.DataRange;
import com.github.abel533.echarts.Grid;
import com.github.abel533.echarts.Legend;
import com.github.abel533.echarts.Title;
import com.github.abel533.echarts.Toolbox;
import com.github.abel533.echarts.Tooltip;
import com.github.abel533.echarts.axis.Axis;
import com.github.abel533.echarts.axis.CategoryAxis;
import com.github.abel533.echarts.axis.TimeAxis;
import com.github.abel533.echarts.axis.ValueAxis;

import java.util.List;

public class EChartProperties {
    public String backgroundColor;         // 背景颜色
    /**
     * Entries are typed as Object, so nothing here checks what is stored.
     */
    public List<Object> colorList;
    public List<Object> symbolList;
    public boolean calculable;
    public boolean animation;
    public Title title;
    public Toolbox toolbox;
    public Tooltip tooltip;
    public Legend legend;
    public DataRange dataRange;
    public Grid grid;      // 表格整体
    /**
     * Each axis field is typed by its own axis subtype, keeping value, category and time axis
     * settings apart.
     */
    public Axis<ValueAxis> valueAxis;
    public Axis<CategoryAxis> categoryAxis;
    public Axis<TimeAxis> timeAxis;
}
