/*
 * Turns a pie chart's stored attributes and query rows into an ECharts option. setPrivateProperty
 * reads each PRO_CODE/PRO_VAL attribute into local pie settings and a shared ItemStyle. It then
 * builds the legend from the comma-separated LEGEND and an optional category list from X_AXIS_DS.
 * A single entry in dataList becomes one pie, while several entries become concentric rings, each
 * in a radius band outside the previous one. When categories are defined, each pie lists them in
 * order and fills in 0 for any category its rows lack.
 */
package com.cyvotec.xip.platform.chart.util;

import com.github.abel533.echarts.axis.Axis;
import com.github.abel533.echarts.code.FontStyle;
import com.github.abel533.echarts.code.LineType;
import com.github.abel533.echarts.code.Magic;
import com.github.abel533.echarts.code.SelectedMode;
import com.github.abel533.echarts.code.Tool;
import com.github.abel533.echarts.code.X;
import com.github.abel533.echarts.data.PieData;
import com.github.abel533.echarts.feature.MagicType;
import com.github.abel533.echarts.json.GsonOption;
import com.github.abel533.echarts.series.Pie;
import com.github.abel533.echarts.series.Series;
import com.github.abel533.echarts.style.ItemStyle;
import com.github.abel533.echarts.style.LineStyle;
import com.github.abel533.echarts.style.TextStyle;
import com.cyvotec.xip.platform.chart.service.PlatformChartService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.sf.json.JSONObject;

import org.apache.commons.lang.SerializationUtils;
import org.apache.commons.lang.StringUtils;

/**
 * 饼图类工具
 */
@SuppressWarnings("unchecked")
public class PlatFormChartPie extends PlatFormChartAbstract<PlatFormChartPie> {

	/**
	 * Fills option in place from the attributes in chartAttrList and the rows in dataList; xAxis
	 * and yAxis are not read. Each row map is read through the column names in moudleMap's X_AXIS,
	 * used as the slice name, and Y_AXIS, used as the slice value. A non-numeric value for radius,
	 * startAngle, minAngle or labelLine length throws NumberFormatException out of the method.
	 */
	@Override
	public void setPrivateProperty(
			PlatformChartService platformChartService, HashMap moudleMap,
			List dataList, GsonOption option, Axis<?> xAxis, Axis<?> yAxis, List<HashMap> chartAttrList)
			throws Exception {
		// The default center is the middle of the chart. pie.center replaces it with its
		// comma-separated parts, so "40%,60%" gives ["40%", "60%"].
		String[] centerPoint = new String[] { "50%", "50%" };
		option.toolbox().feature(
				new Object[] { Tool.mark, Tool.dataView,
						new MagicType(Magic.pie, Magic.funnel).show(true),
						Tool.restore, Tool.saveAsImage });
		// A formatter already set on the tooltip is kept. Otherwise the tooltip shows the series
		// name, slice name, value and percentage.
		if(option.tooltip().getFormatter() == null){
			option.tooltip().formatter("{a} <br/>{b} : {c} ({d}%)");
		}
		
		// Defaults used when no attribute overrides them: no radius, so the library default
		// applies; start angle 90; minimum slice angle 0; labels outside; and no selection mode,
		// since only single or multiple are applied.
		Object radius = null;
		Integer startAngle = 90;
		Integer minAngle = 0;
		boolean labelInner = false;
		String selectMode = "close";
		ItemStyle itemStyle = new ItemStyle();
		
		for(HashMap attrMap : chartAttrList){
			
			if("pie.center".equalsIgnoreCase((String)attrMap.get("PRO_CODE"))){
				if(attrMap.get("PRO_VAL") == null) continue;
				else 
					centerPoint = attrMap.get("PRO_VAL").toString().split(",");
			}
			
			else if("pie.radius".equalsIgnoreCase((String)attrMap.get("PRO_CODE"))){
				if(attrMap.get("PRO_VAL") == null) continue;
				else{
					String tmpString = attrMap.get("PRO_VAL").toString();
					// A radius without % is parsed as an Integer, so "120" becomes 120, while
					// "60%" is kept as a string. Only the Integer form is used by the multi-ring
					// layout.
					if(!tmpString.contains("%"))
						radius = new Integer(tmpString);
					else
						radius = tmpString;
				}
			}
			
			else if("pie.startAngle".equalsIgnoreCase((String)attrMap.get("PRO_CODE"))){
				if(attrMap.get("PRO_VAL") == null) continue;
				else
					startAngle = new Integer(attrMap.get("PRO_VAL").toString());
			}
			
			else if("pie.minAngle".equalsIgnoreCase((String)attrMap.get("PRO_CODE"))){
				if(attrMap.get("PRO_VAL") == null) continue;
				else
					minAngle = new Integer(attrMap.get("PRO_VAL").toString());
			}
			
			else if("pie.labelPostion".equalsIgnoreCase((String)attrMap.get("PRO_CODE"))){
				// The inner-label flag is set only by Y, and it is applied only in the single-pie
				// branch below.
				if(attrMap.get("PRO_VAL") == null || !"Y".equalsIgnoreCase(attrMap.get("PRO_VAL").toString())) continue;
				else
					labelInner = true;
			}

			else if("pie.selectedMode".equalsIgnoreCase((String)attrMap.get("PRO_CODE"))){
				if(attrMap.get("PRO_VAL") == null) continue;
				else
					selectMode = attrMap.get("PRO_VAL").toString();
			}
			
			else if("pie.normal.label.show".equalsIgnoreCase((String)attrMap.get("PRO_CODE"))){
				if(attrMap.get("PRO_VAL") == null || !"N".equalsIgnoreCase(attrMap.get("PRO_VAL").toString())) continue;
				else
					itemStyle.normal().label().show(false);
			}
			
			else if("pie.normal.label.color".equalsIgnoreCase((String)attrMap.get("PRO_CODE"))){
				if(attrMap.get("PRO_VAL") == null) continue;
				else
					itemStyle.normal().label().color(attrMap.get("PRO_VAL").toString());
			}
			
			else if("pie.normal.label.formatter".equalsIgnoreCase((String)attrMap.get("PRO_CODE"))){
				if(attrMap.get("PRO_VAL") == null) continue;
				else
					itemStyle.normal().label().formatter(attrMap.get("PRO_VAL").toString().toString());
			}
			
			else if("pie.normal.label.textStyle".equalsIgnoreCase((String)attrMap.get("PRO_CODE"))){
				if(attrMap.get("PRO_VAL") == null) continue;
				else{
					// align, fontStyle and baseline are removed before JSONObject.toBean. The
					// first two are then set as library enum values and baseline is dropped.
					// Unrecognised align or fontStyle values leave that property unset.
					JSONObject jsonObject = JSONObject.fromObject(attrMap.get("PRO_VAL").toString());
					String align = "";
					String fontStyle = "";
					
					if(jsonObject.containsKey("align")){
						align = jsonObject.getString("align");
						jsonObject.remove("align");
					}
					if(jsonObject.containsKey("fontStyle")){
						fontStyle = jsonObject.getString("fontStyle");
						jsonObject.remove("fontStyle");
					}
					if(jsonObject.containsKey("baseline")){
						jsonObject.remove("baseline");
					}
					
					TextStyle textStyle = (TextStyle)JSONObject.toBean(jsonObject, TextStyle.class);
					if("left".equalsIgnoreCase(align)) textStyle.align(X.left);
					else if("right".equalsIgnoreCase(align)) textStyle.align(X.right);
					else if("center".equalsIgnoreCase(align)) textStyle.align(X.center);
					
					if("italic".equalsIgnoreCase(fontStyle)) textStyle.fontStyle(FontStyle.italic);
					else if("oblique".equalsIgnoreCase(fontStyle)) textStyle.fontStyle(FontStyle.oblique);
					
					if(textStyle != null) itemStyle.normal().label().textStyle(textStyle);
				}
			}
			
			else if("pie.normal.labelLine.show".equalsIgnoreCase((String)attrMap.get("PRO_CODE"))){
				if(attrMap.get("PRO_VAL") == null || !"N".equalsIgnoreCase(attrMap.get("PRO_VAL").toString())) continue;
				else
					itemStyle.normal().labelLine().show(false);
			}
			
			else if("pie.normal.labelLine.length".equalsIgnoreCase((String)attrMap.get("PRO_CODE"))){
				if(attrMap.get("PRO_VAL") == null) continue;
				else
					itemStyle.normal().labelLine().length(Integer.valueOf(attrMap.get("PRO_VAL").toString()));
			}
			
			else if("pie.normal.labelLine.lineStyle".equalsIgnoreCase((String)attrMap.get("PRO_CODE"))){
				if(attrMap.get("PRO_VAL") == null) continue;
				else{
					
					// The line type defaults to solid. The type key is removed before toBean and
					// mapped by hand, so any value other than dotted or dashed becomes solid.
					String lineType = "solid";
					
		    		JSONObject jsonObject = JSONObject.fromObject(attrMap.get("PRO_VAL").toString());
		    		if(jsonObject.containsKey("type")){
		    			lineType = jsonObject.getString("type");
		    			jsonObject.remove("type");
		    		}
		    		LineStyle lineStyle = (LineStyle)JSONObject.toBean(jsonObject,LineStyle.class);
		    		if("dotted".equalsIgnoreCase(lineType)) lineStyle.type(LineType.dotted);
		    		else if("dashed".equalsIgnoreCase(lineType)) lineStyle.type(LineType.dashed);
		    		else lineStyle.type(LineType.solid);
		    		if(lineStyle != null) itemStyle.normal().labelLine().lineStyle(lineStyle);
				}
			}
		}
		
		// This is an Object[] so it can hold either the sized array or the String[] from split.
		// Without LEGEND the entries are null, so the single-pie branch then builds an unnamed pie.
		Object[] legendArray = new String[dataList.size()];
		if(moudleMap.get("LEGEND") != null){
			legendArray = ((String)moudleMap.get("LEGEND")).split(",");
		}
		option.legend(legendArray);
		
		boolean xDefine = false;
		String xAxisName = (String)moudleMap.get("X_AXIS");
		String yAxisName = (String)moudleMap.get("Y_AXIS");
		List<Object> xDefineColumnList = new ArrayList<Object>();

		// X_AXIS_DS rows fix the slice order. Their values are only kept as a list here, since a
		// pie has no axis to receive them.
		if(moudleMap.get("X_AXIS_DS") != null){
			List<HashMap> xAxisColumnList = (List<HashMap>)moudleMap.get("X_AXIS_DS");
			
			if(xAxisColumnList != null && xAxisColumnList.size() > 0){
				xDefine = true;
				for(HashMap xcolumn : xAxisColumnList){
					xDefineColumnList.add((xcolumn.get(xAxisName)));
				}
			}
		}        			        			
		
		// 图表
		if(dataList != null && dataList.size() == 1){
			
			Pie onePie = null;
			// The single pie is named by the first legend entry when there is one.
			if(legendArray.length > 0 && legendArray[0] != null)
				onePie = new Pie(legendArray[0].toString());
			else
				onePie = new Pie();
			
			if("single".equalsIgnoreCase(selectMode)) onePie.selectedMode(SelectedMode.single);
			if("multiple".equalsIgnoreCase(selectMode)) onePie.selectedMode(SelectedMode.multiple);
			
			onePie.itemStyle(itemStyle);
			// Inner labels also hide the label lines, overriding any pie.normal.labelLine.show
			// setting.
			if(labelInner){
				onePie.itemStyle().normal().label().position("inner");		
				onePie.itemStyle().normal().labelLine().show(false);
			}
			
			if(centerPoint != null) onePie.center(centerPoint);
			if(radius != null) onePie.radius(radius);		
			onePie.startAngle(startAngle);
			onePie.minAngle(minAngle);
			
        	// With categories defined, slices follow X_AXIS_DS order. Each category takes the
        	// value of the first row whose x value matches it after toString, ignoring case, and
        	// gets 0 when none does. Example: categories [a, b] with a single row B=3 give slices
        	// a=0 and b=3. Rows whose x value is not among the categories are left out.
        	List<HashMap> pieData = (List<HashMap>)dataList.get(0);
        	
				// 数据处理
				if(xDefine){
					// 前后XY数据对应
					for(Object xd : xDefineColumnList){
						// flag becomes true only after at least one non-matching row, so with no
						// rows at all a category adds no slice rather than a 0.
						boolean flag = false;
						
						for(HashMap xdUnit : pieData){
							if(xd.toString().equalsIgnoreCase(xdUnit.get(xAxisName).toString())){
								onePie.data(new PieData(xd.toString(),xdUnit.get(yAxisName)));
								flag = false;
								break;
							}
							else{
								flag = true;
							}
						}
						
						if(flag){
							onePie.data(new PieData(xd.toString(),0));
						}
					}
				}
				else{
					// Without categories, every row becomes one slice, in row order.
					for(HashMap pieUnit : pieData){
						onePie.data(new PieData(pieUnit.get(xAxisName).toString(),pieUnit.get(yAxisName)));
					}
				}
				
			option.series(onePie);
        }	
    	else if(dataList!= null && dataList.size() > 1){
    		
			// width and height are the inner and outer radius of the ring being built; the first
			// ring is a full disc starting at 0.
			Integer width = 0;
			Integer height = 90;
			String legendNam = null;
			
			// Only an Integer radius sets the first ring's outer edge; a percentage radius leaves
			// the default 90 in this branch.
			if(radius instanceof Integer) height = (Integer)radius;
			
	        for(int j=0;j<dataList.size();j++){
	        	
	        	if(j < legendArray.length){
	        		legendNam = (String)legendArray[j];
	        	}
	        	else{
	        		legendNam = "";
	        	}	        		        		        	
	        	
	        	// A null entry is skipped without advancing the radius, so the next entry takes
	        	// its band.
	        	if (dataList.get(j) != null) {
	        		
	        		List<HashMap> pieData = (List<HashMap>)dataList.get(j);
	        		Pie pie = null;
	        		if(StringUtils.isEmpty(legendNam) || StringUtils.isBlank(legendNam))
	        			pie = new Pie();
	        		else
	        			pie = new Pie(legendNam);
	        		
	        		if("single".equalsIgnoreCase(selectMode)) pie.selectedMode(SelectedMode.single);
	    			if("multiple".equalsIgnoreCase(selectMode)) pie.selectedMode(SelectedMode.multiple);
	        		
	        		// Every pie receives its own copy of the configured ItemStyle, so the inner-label
	        		// change made for inner rings below leaves the outermost ring's style alone.
	        		pie.itemStyle((ItemStyle) SerializationUtils.clone(itemStyle));
	        		pie.startAngle(startAngle);
	        		pie.minAngle(minAngle);
	        		if(centerPoint != null) pie.center(centerPoint);
	    			pie.radius(width, height);
	    			// Each following ring starts 20 beyond the previous outer edge and is 20 wide.
	    			// With the default 90 the bands are 0 to 90, 110 to 130, then 150 to 170.
	    			width = height + 20;
	    			height = width + 20;
	    			
	    			// Every ring except the one built for the last index gets its labels inside
	    			// and its label lines hidden, leaving the outermost ring's labels outside.
	    			if(j < dataList.size()-1){
	    				pie.itemStyle().normal().label().position("inner");		
	    	    		pie.itemStyle().normal().labelLine().show(false);
	    			}
	    			
	    			// 数据处理
		    		if(!xDefine){
		            	// Without categories, each ring's rows become slices in row order.
		            	for(HashMap pieUnit : pieData){
		            		pie.data(new PieData(pieUnit.get(xAxisName).toString(),pieUnit.get(yAxisName)));
		            	}
		    		}
	    			else{
	    				// With categories, each ring is aligned like the single pie: the first
	    				// case-insensitive match supplies the value, and a missing category gets
	    				// 0.
	    				if(xDefineColumnList.size() > 0){
							// 前后XY数据对应
							for(Object xd : xDefineColumnList){
								boolean flag = false;
								
								for(HashMap xdUnit : pieData){
									if(xdUnit.get(xAxisName).toString().equalsIgnoreCase(xd.toString())){
										pie.data(new PieData(xd.toString(),xdUnit.get(yAxisName)));
										flag = false;
										break;
									}
									else{
										flag = true;
									}
								}
								
								if(flag){
									pie.data(new PieData(xd.toString(),0));
								}
							}
						}						
	    			}
		    		
					option.series(pie);	
	            }
        	}
    	}		
	}
}
