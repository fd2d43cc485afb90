/*
 * Turns a line chart's stored attributes and query rows into an ECharts option. setPrivateProperty
 * first reads each PRO_CODE/PRO_VAL attribute pair into local line settings or directly onto the x
 * axis. It then fixes the category list from the X_AXIS_DS rows, or from the Y_AXIS_DS rows when
 * X_AXIS_DS gives none. Each non-null entry of dataList becomes one Line series, named from the
 * comma-separated LEGEND, whose values are lined up against that category list. The axes are
 * attached to the option only after all series are built.
 */
package com.cyvotec.xip.platform.chart.util;

import com.github.abel533.echarts.axis.Axis;
import com.github.abel533.echarts.axis.ValueAxis;
import com.github.abel533.echarts.code.FontStyle;
import com.github.abel533.echarts.code.Magic;
import com.github.abel533.echarts.code.MarkType;
import com.github.abel533.echarts.code.Tool;
import com.github.abel533.echarts.code.X;
import com.github.abel533.echarts.data.PointData;
import com.github.abel533.echarts.feature.MagicType;
import com.github.abel533.echarts.json.GsonOption;
import com.github.abel533.echarts.series.Line;
import com.github.abel533.echarts.series.Series;
import com.github.abel533.echarts.style.TextStyle;
import com.cyvotec.xip.platform.chart.service.PlatformChartService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;

/**
 * 折线类工具
 */
@SuppressWarnings("unchecked")
public class PlatFormChartLine extends PlatFormChartAbstract<PlatFormChartLine> {

	/**
	 * Fills option, xAxis and yAxis in place. chartAttrList rows are read through the keys
	 * PRO_CODE and PRO_VAL. moudleMap supplies X_AXIS and Y_AXIS plus the optional X_AXIS_DS,
	 * Y_AXIS_DS and LEGEND. dataList holds one List of row maps per series. A non-numeric PRO_VAL
	 * where an integer is parsed throws NumberFormatException out of the method.
	 */
	@Override
	public void setPrivateProperty(PlatformChartService platformChartService, HashMap moudleMap, List dataList,
			GsonOption option, Axis<?> xAxis, Axis<?> yAxis, List<HashMap> chartAttrList) throws Exception {
		
		// The magic-type entry lets the viewer switch between line and bar and between stacked and
		// tiled layouts from the toolbox.
		option.toolbox().feature(new Object[] { Tool.mark, Tool.dataView,
				new MagicType(Magic.line, Magic.bar, Magic.stack, Magic.tiled).show(true), Tool.restore,
				Tool.saveAsImage });

		// Line-wide settings collected from the attributes. An empty stack or symbol is skipped
		// when series are built, and the two flags stay off unless an attribute sets them to Y.
		String lineStack = "";
		String lineSymbol = "";
		String linePolarPonit = "N";
		String lineAvgLine = "N";

		// Default label interval, set before the loop so an axis.axisLabel.interval attribute can
		// override it.
		xAxis.axisLabel().interval(0);

		// Attributes are applied in list order, so for a repeated PRO_CODE the last non-null value
		// wins. A null PRO_VAL leaves the current setting untouched, and an unknown PRO_CODE is
		// ignored.
		for (HashMap attrMap : chartAttrList) {

			if ("line.polarPoint".equalsIgnoreCase((String) attrMap.get("PRO_CODE"))) {
				if (attrMap.get("PRO_VAL") == null)
					continue;
				else
					linePolarPonit = attrMap.get("PRO_VAL").toString();
			}

			else if ("line.avgLine".equalsIgnoreCase((String) attrMap.get("PRO_CODE"))) {
				if (attrMap.get("PRO_VAL") == null)
					continue;
				else
					lineAvgLine = attrMap.get("PRO_VAL").toString();
			}

			else if ("line.stack".equalsIgnoreCase((String) attrMap.get("PRO_CODE"))) {
				if (attrMap.get("PRO_VAL") == null)
					continue;
				else
					lineStack = attrMap.get("PRO_VAL").toString();
			}

			else if ("line.symbol".equalsIgnoreCase((String) attrMap.get("PRO_CODE"))) {
				if (attrMap.get("PRO_VAL") == null)
					continue;
				else
					lineSymbol = attrMap.get("PRO_VAL").toString();
			}

			// X轴
			else if ("axis.axisLabel.show".equalsIgnoreCase((String) attrMap.get("PRO_CODE"))) {
				// Only the value N, in any case, hides the labels; any other value leaves the
				// library default.
				if (attrMap.get("PRO_VAL") == null || !"N".equalsIgnoreCase(attrMap.get("PRO_VAL").toString()))
					continue;
				else
					xAxis.axisLabel().show(false);
			}

			else if ("axis.axisLabel.interval".equalsIgnoreCase((String) attrMap.get("PRO_CODE"))) {
				if (attrMap.get("PRO_VAL") == null)
					continue;
				else
					xAxis.axisLabel().interval(Integer.valueOf(attrMap.get("PRO_VAL").toString()));
			}

			else if ("axis.axisLabel.rotate".equalsIgnoreCase((String) attrMap.get("PRO_CODE"))) {
				if (attrMap.get("PRO_VAL") == null)
					continue;
				else
					xAxis.axisLabel().rotate(Integer.valueOf(attrMap.get("PRO_VAL").toString()));
			}

			else if ("axis.axisLabel.margin".equalsIgnoreCase((String) attrMap.get("PRO_CODE"))) {
				if (attrMap.get("PRO_VAL") == null)
					continue;
				else
					xAxis.axisLabel().margin(Integer.valueOf(attrMap.get("PRO_VAL").toString()));
			}

			else if ("axis.axisLabel.clickable".equalsIgnoreCase((String) attrMap.get("PRO_CODE"))) {
				// Clickable is switched on only by Y; every other value is ignored.
				if (attrMap.get("PRO_VAL") == null || !"Y".equalsIgnoreCase(attrMap.get("PRO_VAL").toString()))
					continue;
				else
					xAxis.axisLabel().clickable(true);
			}

			else if ("axis.axisLabel.textStyle".equalsIgnoreCase((String) attrMap.get("PRO_CODE"))) {
				if (attrMap.get("PRO_VAL") == null)
					continue;
				else {
					// PRO_VAL is a JSON object whose keys map onto TextStyle properties, for
					// example {"color":"#333","align":"right"}.
					JSONObject jsonObject = JSONObject.fromObject(attrMap.get("PRO_VAL").toString());
					String align = "";
					String fontStyle = "";

					// align, fontStyle and baseline are taken out before JSONObject.toBean so the
					// bean copy does not handle them. align and fontStyle are then set as the
					// library's enum values below, and baseline is dropped.
					if (jsonObject.containsKey("align")) {
						align = jsonObject.getString("align");
						jsonObject.remove("align");
					}
					if (jsonObject.containsKey("fontStyle")) {
						fontStyle = jsonObject.getString("fontStyle");
						jsonObject.remove("fontStyle");
					}
					if (jsonObject.containsKey("baseline")) {
						jsonObject.remove("baseline");
					}

					TextStyle textStyle = (TextStyle) JSONObject.toBean(jsonObject, TextStyle.class);
					// An align other than left, right or center, or a fontStyle other than italic
					// or oblique, leaves that property unset.
					if ("left".equalsIgnoreCase(align))
						textStyle.align(X.left);
					else if ("right".equalsIgnoreCase(align))
						textStyle.align(X.right);
					else if ("center".equalsIgnoreCase(align))
						textStyle.align(X.center);

					if ("italic".equalsIgnoreCase(fontStyle))
						textStyle.fontStyle(FontStyle.italic);
					else if ("oblique".equalsIgnoreCase(fontStyle))
						textStyle.fontStyle(FontStyle.oblique);

					if (textStyle != null)
						xAxis.axisLabel().textStyle(textStyle);
				}
			}

			else if ("axis.splitLine.show".equalsIgnoreCase((String) attrMap.get("PRO_CODE"))) {
				if (attrMap.get("PRO_VAL") == null || !"N".equalsIgnoreCase(attrMap.get("PRO_VAL").toString()))
					continue;
				else
					xAxis.splitLine().show(false);
			} else if ("axis.splitLine.color".equalsIgnoreCase((String) attrMap.get("PRO_CODE"))) {
				if (attrMap.get("PRO_VAL") == null)
					continue;
				else
					xAxis.splitLine().lineStyle().color(attrMap.get("PRO_VAL").toString());
			}

			else if ("axis.axisTick.show".equalsIgnoreCase((String) attrMap.get("PRO_CODE"))) {
				if (attrMap.get("PRO_VAL") == null || !"N".equalsIgnoreCase(attrMap.get("PRO_VAL").toString()))
					continue;
				else
					xAxis.axisTick().show(false);
			}

			else if ("axis.axisTick.color".equalsIgnoreCase((String) attrMap.get("PRO_CODE"))) {
				if (attrMap.get("PRO_VAL") == null)
					continue;
				else
					xAxis.axisTick().lineStyle().color(attrMap.get("PRO_VAL").toString());
			}
		}

		// xDefine and yDefine record whether an axis already has its categories fixed. The two
		// lists keep those categories in order so later series can be aligned to them.
		boolean xDefine = false;
		boolean yDefine = false;
		// X_AXIS and Y_AXIS name the row columns read for the x and y values.
		String xAxisName = (String) moudleMap.get("X_AXIS");
		String yAxisName = (String) moudleMap.get("Y_AXIS");
		List<Object> xDefineColumnList = new ArrayList<Object>();
		List<Object> yDefineColumnList = new ArrayList<Object>();

		// Categories from X_AXIS_DS go straight onto the x axis, one per row, in row order.
		if (moudleMap.get("X_AXIS_DS") != null) {
			List<HashMap> xAxisColumnList = (List<HashMap>) moudleMap.get("X_AXIS_DS");

			if (xAxisColumnList != null && xAxisColumnList.size() > 0) {
				xDefine = true;
				for (HashMap xcolumn : xAxisColumnList) {
					xAxis.data(xcolumn.get(xAxisName));
					xDefineColumnList.add((xcolumn.get(xAxisName)));
				}
			}

		}

		// Y categories are read only when X_AXIS_DS produced none, so at most one of the two lists
		// is filled here.
		if (moudleMap.get("Y_AXIS_DS") != null && xDefineColumnList.size() == 0) {
			List<HashMap> yAxisColumnList = (List<HashMap>) moudleMap.get("Y_AXIS_DS");

			if (yAxisColumnList != null && yAxisColumnList.size() > 0) {
				yDefine = true;
				for (HashMap yColumn : yAxisColumnList) {
					yAxis.data(yColumn.get(yAxisName));
					yDefineColumnList.add(yColumn.get(yAxisName));
				}
			}

		}

		// Without LEGEND the array holds one null per series, which yields unnamed lines. With
		// LEGEND, any series beyond the number of names is also unnamed.
		String[] legendArray = new String[dataList.size()];
		if (moudleMap.get("LEGEND") != null) {
			legendArray = ((String) moudleMap.get("LEGEND")).split(",");
		}
		option.legend(legendArray);

		// 图表数据
		if (dataList != null && dataList.size() > 0) {
			String legendNam = null;
			List<HashMap> barData;

			for (int j = 0; j < dataList.size(); j++) {

				if (j < legendArray.length) {
					legendNam = legendArray[j];
				} else {
					legendNam = "";
				}

				// A null series entry is skipped and adds no Line.
				if (dataList.get(j) != null) {

					barData = (List<HashMap>) dataList.get(j);

					// 图形
					Line line = null;
					if (StringUtils.isEmpty(legendNam) || StringUtils.isBlank(legendNam))
						line = new Line();
					else
						line = new Line(legendNam);

					if (StringUtils.isNotEmpty(lineStack))
						line.stack(lineStack);
					if (StringUtils.isNotEmpty(lineSymbol))
						line.symbol(lineSymbol);

					// 数据reset
					// Only the first series takes its rows' categories and records them, so later
					// series are aligned to that order below.
					boolean rowCategories = false;
					// This branch runs only when no dataset defined the x axis and the x axis is a
					// category axis. Setting yDefine stops the y-axis branch from also running for
					// this series. xDefine becomes true only if rows were found, so an empty first
					// series lets the next one supply the categories.
					if (!xDefine && !(xAxis instanceof ValueAxis)) {
						yDefine = true;
						xDefine = !barData.isEmpty();
						rowCategories = true;
						for (HashMap barUnit : barData) {
							xAxis.data(barUnit.get(xAxisName));
							line.data(barUnit.get(yAxisName));
							xDefineColumnList.add(barUnit.get(xAxisName));
						}
					}

					// Mirror case for a category y axis: the y column supplies the categories and
					// the x column the plotted values.
					if (!yDefine && !(yAxis instanceof ValueAxis)) {
						xDefine = true;
						yDefine = !barData.isEmpty();
						rowCategories = true;
						for (HashMap barUnit : barData) {
							yAxis.data(barUnit.get(yAxisName));
							line.data(barUnit.get(xAxisName));
							yDefineColumnList.add(barUnit.get(yAxisName));
						}
					}

					// 数据处理
					if (!rowCategories && xDefineColumnList.size() > 0 && !(xAxis instanceof ValueAxis)) {
						// Emptying the y list keeps the next block, which aligns by y, from adding
						// a second set of points to this line.
						yDefineColumnList.clear();
						// 前后XY数据对应
						for (Object xd : xDefineColumnList) {
							boolean flag = false;

							for (HashMap xdUnit : barData) {
								if (Objects.equals(xdUnit.get(xAxisName), xd)) {
									line.data(xdUnit.get(yAxisName));
									flag = false;
									break;
								} else {
									flag = true;
								}
							}

							if (flag) {
								line.data(0);
							}
						}
					}

					// Same alignment keyed on the y column, used when the categories sit on the y
					// axis. Clearing the x list keeps the x-keyed block above from running for
					// later series.
					if (!rowCategories && yDefineColumnList.size() > 0) {
						xDefineColumnList.clear();
						// 前后XY数据对应
						for (Object xd : yDefineColumnList) {
							boolean flag = false;

							for (HashMap ydUnit : barData) {
								if (Objects.equals(ydUnit.get(yAxisName), xd)) {
									line.data(ydUnit.get(xAxisName));
									flag = false;
									break;
								} else {
									flag = true;
								}
							}

							if (flag) {
								line.data(0);
							}
						}
					}

					// Max/min markers and the average line are added only when the y axis is a
					// value axis and the matching attribute is Y.
					if (yAxis instanceof ValueAxis)
						if ("Y".equalsIgnoreCase(linePolarPonit))
							line.markPoint().data(new PointData().type(MarkType.max).name("最大值"),
									new PointData().type(MarkType.min).name("最小值"));
					if (yAxis instanceof ValueAxis)
						if ("Y".equalsIgnoreCase(lineAvgLine))
							line.markLine().data(new PointData().type(MarkType.average).name("平均值"));

					option.series(line);
				}
			}
		}

		// The axes are attached after the loop because the row-category branches keep appending
		// data to them while series are built.
		option.xAxis(xAxis);
		option.yAxis(yAxis);
	}
}
