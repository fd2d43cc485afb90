/*
 * Builds the map-chart part of an ECharts option from stored chart settings and query rows.
 * setPrivateProperty first reads the map settings from chartAttrList, keyed by PRO_CODE with the
 * value in PRO_VAL. It then takes series names from the LEGEND entry of moudleMap and turns each
 * non-null element of dataList into one Map series. Each series uses the X_AXIS column as the
 * region name and the Y_AXIS column as its value. When X_AXIS_DS rows are supplied, the regions
 * follow that predefined list and any region without a row is filled with zero. One DataRange
 * shared by all series keeps a running minimum and maximum for the colour band.
 */
package com.cyvotec.xip.platform.chart.util;

import com.github.abel533.echarts.DataRange;
import com.github.abel533.echarts.RoamController;
import com.github.abel533.echarts.axis.Axis;
import com.github.abel533.echarts.code.Calculation;
import com.github.abel533.echarts.code.Tool;
import com.github.abel533.echarts.code.X;
import com.github.abel533.echarts.code.Y;
import com.github.abel533.echarts.data.Data;
import com.github.abel533.echarts.data.MapData;
import com.github.abel533.echarts.json.GsonOption;
import com.github.abel533.echarts.series.Map;
import com.github.abel533.echarts.series.MapLocation;
import com.github.abel533.echarts.series.Series;
import com.cyvotec.xip.platform.chart.service.PlatformChartService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;

/**
 * 地图图表构造器
 * 
 * @fileName PlatfromChartMap.java
 */
public class PlatfromChartMap extends PlatFormChartAbstract<PlatfromChartMap> {
	/**
	 * dataList holds one list of row maps per series, and its order must match the order of the
	 * names in LEGEND.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public void setPrivateProperty(PlatformChartService platformChartService,HashMap moudleMap, List dataList, GsonOption option, Axis<?> xAxis,Axis<?> yAxis, List<HashMap> chartAttrList) throws Exception {
		// 组装右上角工具属性
		option.toolbox().feature(Tool.mark, Tool.dataView, Tool.restore,Tool.saveAsImage);
		MapLocation mapLoc = null; // 地图定位属性
		String selected = null; // 地图选择模式
		String mapType = "china"; // 切换地图显示对应名称
		String calculation = "sum"; // 地图中 symbol 的数值计算
		boolean symFlag = true; // 切换图例是否显示对应的map小圆点，默认为true
		// The band starts at 0..100 and values can only widen it: values 20 and 80 keep it at
		// 0..100, while a value of 250 raises the maximum to 250.
		int maxValue = 100; // 设置最大值
		int minValue = 0; // 设置最小值
		// One controller instance collects both the mapType registration and the roam settings, so
		// the order of the attribute rows does not matter.
		RoamController roamController = new RoamController(); // 漫游组件，支持切换地图类型
		DataRange dataRange = new DataRange(); // 定义左下角颜色值，左下角高亮色彩带，随着数据区间的变化而变化
		dataRange.x(X.left).y(Y.bottom);
		// 遍历地图类属性集合，设置具体参数
		for (HashMap<String, String> map : chartAttrList) {
			// PRO_CODE is matched ignoring case, each row takes at most one branch, and a row
			// whose PRO_VAL is null is ignored.
			if ("map.mapLocation".equalsIgnoreCase(map.get("PRO_CODE"))&& map.get("PRO_VAL") != null) {
				// PRO_VAL is JSON that json-lib maps onto the MapLocation bean's properties.
				JSONObject jsonObject = JSONObject.fromObject(map.get("PRO_VAL").toString());
				mapLoc = (MapLocation) JSONObject.toBean(jsonObject, MapLocation.class);
			} else if ("map.selectedMode".equalsIgnoreCase(map.get("PRO_CODE"))&& map.get("PRO_VAL") != null) {
				selected = map.get("PRO_VAL").toString();
			} else if ("map.mapType".equalsIgnoreCase(map.get("PRO_CODE"))&& map.get("PRO_VAL") != null) {
				mapType = map.get("PRO_VAL").toString();
				roamController.mapTypeControl(mapType, true);
			} else if ("map.mapValueCalculation".equalsIgnoreCase(map.get("PRO_CODE"))&& map.get("PRO_VAL") != null) {
				calculation = map.get("PRO_VAL").toString();
			}else if ("map.showLegendSymbol".equalsIgnoreCase(map.get("PRO_CODE")) && map.get("PRO_VAL") != null&& "N".equalsIgnoreCase(map.get("PRO_VAL").toString())) {
				symFlag = false;
			} else if ("map.roam".equalsIgnoreCase(map.get("PRO_CODE"))&& map.get("PRO_VAL") != null) {
				map.get("PRO_VAL").toString();
				// The roam controller is attached to the option only when a map.roam row is
				// present.
				roamController.show(true).x(X.right).y(Y.center);
				option.setRoamController(roamController);
			}
		}
		// 获取系列名称
		Object[] legendArray = new String[dataList.size()];
		if (moudleMap.get("LEGEND") != null) {
			// Names are paired with series by position; series beyond the number of names get an
			// empty name.
			legendArray = ((String) moudleMap.get("LEGEND")).split(",");
		}
		option.legend(legendArray);

		boolean xAisDefine = false; // XY轴分别对应数据或是预定义值,false对应数据，true对应预定义
		String xAisName = (String) moudleMap.get("X_AXIS"); // X轴字段名
		String yAisName = (String) moudleMap.get("Y_AXIS"); // Y轴字段名
		List xAisDefineList = new ArrayList(); // X轴预定义值
		
		// 预定义数据轴
		if (moudleMap.get("X_AXIS_DS") != null) {
			List<HashMap> mapList = (List<HashMap>) moudleMap.get("X_AXIS_DS");
			if (mapList != null && mapList.size() > 0) {
				xAisDefine = true;
				for (HashMap hashMap : mapList) {
					// Collects the X_AXIS column of each predefined row; an empty X_AXIS_DS list
					// leaves xAisDefine false.
					xAisDefineList.add(hashMap.get(xAisName));
				}
			}
		}

		// 获取数据信息
		if (dataList != null && dataList.size() > 0) {
			String legendNam = null; // 多系列名称
			List<HashMap> seriesRows = null; // 每个系列数据集
			for (int i = 0; i < dataList.size(); i++) { // 循环系列信息
				if (i < legendArray.length){
					legendNam = (String) legendArray[i];
				}
				else{
					legendNam = "";
				}
				
				
				// 多系列
				if (dataList.get(i) != null) {
					seriesRows = (List<HashMap>) dataList.get(i); // 系列数据集
					Map view = null;
					if (StringUtils.isEmpty(legendNam) || StringUtils.isBlank(legendNam)){
						view = new Map();
					}
					else{
						view = new Map(legendNam);
					}
					
					// =============设置选择方式是多选multiple【同时可以选择多个】或单选single【一次只能选择单个】========
					if (selected != null) {
						view.selectedMode(selected);
					}

					// =============控制地图显示的位置:居中,经度,纬度以及缩放效果====
					if (mapLoc != null) {
						view.mapLocation(mapLoc);
					}

					// =============选择不同地图类型====================
					view.mapType(mapType);

					// =============地图中symbol的数值计算==============================
					if(!"sum".equalsIgnoreCase(calculation)){
						view.mapValueCalculation(Calculation.average);
					}

					// =============切换图例是否显示对应的map小圆点====================
					view.showLegendSymbol(symFlag);
					
					
					// =======================================================================================

					// 默认显示地图区域标签
					view.itemStyle().normal().label().show(true);
					// 此处设置鼠标滑过，地图区域的值
					view.itemStyle().emphasis().label().show(true);

					// 根据数据信息，填入数据
					if (!xAisDefine) { // 没有预定义轴信息，普通多系列
						// Y values must be integer text: "42" works, but "4.5" makes
						// Integer.valueOf throw NumberFormatException, which leaves the method.
						for (HashMap totalMap : seriesRows) {
							// 将数据组装到model中
							Data xaisData = new Data(totalMap.get(xAisName).toString()); // 构造X轴对象
							xaisData.value(totalMap.get(yAisName)); // 合计字段值
							// 最大值
							if (totalMap.get(yAisName) != null
									&& Integer.valueOf(
											totalMap.get(yAisName).toString())
									.intValue() > maxValue) {
								maxValue = Integer.valueOf(totalMap.get(yAisName).toString());
							}
							// 最小值
							if (totalMap.get(yAisName) != null
									&& Integer.valueOf(
											totalMap.get(yAisName).toString())
									.intValue() < minValue) {
								minValue = Integer.valueOf(totalMap.get(yAisName).toString());
							}
							view.data(new Object[] { xaisData });
						}
					} else { // 有X轴预定义数据，填入数据需和X轴数据一致，缺失的数据补零处理
						if (xAisDefineList.size() > 0) {
							// For each predefined region, the rows are scanned for an X value
							// equal to it, ignoring case, and the first match is used. For
							// example, with regions A and B and one row {X:"a", Y:5}, A gets 5 and
							// B gets 0.
							for (Object objStr : xAisDefineList) {
								boolean isDefault = false;
								for (HashMap totalMap : seriesRows) {
									if (!totalMap.get(xAisName).toString()
											.equalsIgnoreCase(objStr.toString())) {
										isDefault = true;
										continue;
									} else {
										view.data(new Object[] { new MapData(objStr.toString(),totalMap.get(yAisName)) });
										// 最大值
										if (totalMap.get(yAisName) != null
												&& Integer.valueOf(
														totalMap.get(yAisName).toString())
												.intValue() > maxValue) {
											maxValue = Integer.valueOf(totalMap.get(yAisName).toString());
										}
										// 最小值
										if (totalMap.get(yAisName) != null
												&& Integer.valueOf(
														totalMap.get(yAisName).toString())
												.intValue() < minValue) {
											minValue = Integer.valueOf(totalMap.get(yAisName).toString());
										}
										isDefault = false;
										break;
									}
								}
								// isDefault is set only by a non-matching row, so when a series
								// has no rows at all, no zero entries are added for it.
								if (isDefault) { // 无对应数据进行补零处理
									view.data(new Object[] { new MapData(objStr.toString(),0) });
									// A filled zero becomes real data, so the lower end of the
									// band is pulled back to 0.
									minValue = 0;
								}
							}
						}
					}
					
					
					// 设置左下角颜色值，左下角高亮色彩带，随着数据区间的变化而变化
					dataRange.max(maxValue).min(minValue);  // 设置数据最大值、数据最小值
					List<String> text = new ArrayList<String>();
					text.add("高"); // 此处设置默认值
					text.add("低");
					dataRange.setText(text);
					dataRange.calculable(true);  // 控制拖拽的值域样式，参数true（拖拽值域图形上下拉动，以改变值域范围）
					
					option.dataRange(dataRange);
					// 添加到图表中
					option.series(view);
				}
			}
		}
	}
}
