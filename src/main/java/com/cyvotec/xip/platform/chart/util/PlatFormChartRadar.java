/*
 * Turns a list of data series into a radar chart on an ECharts option. Chart attributes, as
 * PRO_CODE/PRO_VAL rows, set the polar centre, radius, start angle, per-axis maxima and area fill.
 * The module map supplies the legend names, the column names for axis labels (X_AXIS) and values
 * (Y_AXIS), and an optional fixed axis list (X_AXIS_DS). The radar axes come from that fixed list
 * or from the first series. Each non-null series then becomes one data entry of a single Radar
 * series.
 */
package com.cyvotec.xip.platform.chart.util;

import com.github.abel533.echarts.Polar;
import com.github.abel533.echarts.axis.Axis;
import com.github.abel533.echarts.code.Tool;
import com.github.abel533.echarts.data.Data;
import com.github.abel533.echarts.json.GsonOption;
import com.github.abel533.echarts.series.Radar;
import com.cyvotec.xip.platform.chart.service.PlatformChartService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 拉达图
 */
public class PlatFormChartRadar extends PlatFormChartAbstract<PlatFormChartRadar>{
	
	
	public PlatFormChartRadar(){
		
	}
	
	@Override
	public void setPrivateProperty(PlatformChartService platformChartService,HashMap moudleMap, List dataList, GsonOption option,Axis<?> xAxis, Axis<?> yAxis, List<HashMap> chartAttrList) throws Exception {
		
		// Radar charts get mark, data view, restore and save-as-image tools, but no magic-type
		// switch.
		option.toolbox().feature(Tool.mark, Tool.dataView, Tool.restore,
	              Tool.saveAsImage);
		
		 String[] centerPoint = new String[]{"50%", "50%"};
		 
		 Object radius = null;
		 
		 boolean isFill = false;
		 
		 Integer startAngle  = 90;
		 
		 String[] polarMaxVal = new String[0];
		
		 for(HashMap attrMap : chartAttrList){
			 
			 if("polar.center".equalsIgnoreCase((String)attrMap.get("PRO_CODE")) && attrMap.get("PRO_VAL") !=null){
				 
				 // A value such as "40%,50%" becomes the two-element centre array {"40%", "50%"}.
				 centerPoint =   attrMap.get("PRO_VAL").toString().split(",");
				 
			 }else if("polar.radius".equalsIgnoreCase((String)attrMap.get("PRO_CODE")) && attrMap.get("PRO_VAL")!=null){
				 
				 String tmpString =   attrMap.get("PRO_VAL").toString();
				 
				 // A value without "%" is taken as a number, so "120" becomes Integer 120 while
				 // "75%" stays a string; a non-numeric value without "%" throws
				 // NumberFormatException.
				 if(!tmpString.contains("%"))
					 radius = new Integer(tmpString);
				 else 
					 radius = tmpString; 
				 
			 }else if("polar.startAngle".equalsIgnoreCase((String)attrMap.get("PRO_CODE")) && attrMap.get("PRO_VAL")!=null){
				 
				 startAngle  = new Integer(attrMap.get("PRO_VAL").toString());
				 
			 }else if("radar.areaStyle".equalsIgnoreCase((String)attrMap.get("PRO_CODE")) && attrMap.get("PRO_VAL")!=null && "Y".equalsIgnoreCase(attrMap.get("PRO_VAL").toString())){
				 
				 // Area fill is enabled only when the value is "Y", in any case; any other value
				 // leaves it off.
				 isFill = true;
				 
			 }else if("polar.maxValue".equalsIgnoreCase((String)attrMap.get("PRO_CODE")) && attrMap.get("PRO_VAL")!=null){
				 
				 // Comma-separated per-axis maxima, such as "100,200,150"; they are applied only
				 // when their count matches the fixed axis list.
				 polarMaxVal =   attrMap.get("PRO_VAL").toString().split(","); 
				 
			 }
		 }
		
		
         
         
          // Legend names are matched to series by position, so the Nth legend entry names the Nth
          // series in dataList.
          Object[] legendArray = new String[dataList.size()];
		
		 if(moudleMap.get("LEGEND")!=null)
			 legendArray = ((String)moudleMap.get("LEGEND")).split(",");
		
		
		option.legend(legendArray);
		
		boolean xDefine = false;
		
		String xAxisName =(String)moudleMap.get("X_AXIS");
		
		String yAxisName =  (String)moudleMap.get("Y_AXIS");
		
		
		List<Object> xDefineColumnList = new ArrayList<Object>();
		
			//查询是否有自定义x轴的注记，有的话就按自定义列
			if(moudleMap.get("X_AXIS_DS")!=null){
				List<HashMap> xAxisColumnList = (List<HashMap>)moudleMap.get("X_AXIS_DS");
				if(xAxisColumnList!=null && xAxisColumnList.size() > 0){
						xDefine = true;
						for(HashMap xcolumn : xAxisColumnList){
							xDefineColumnList.add(xcolumn.get(xAxisName));
						}
				}
			}
		
			if(dataList!=null && dataList.size() > 0){
				
				String legendNam = null;
				
				Polar polar = new Polar();
				
				if(centerPoint!=null){
					
					polar.center(centerPoint);
				}
				
				if(radius!=null){
					
					polar.radius(radius);
				}
				
				// The angle is passed only when it differs from 90, so the default of 90 is never
				// written into the polar settings.
				if(startAngle.intValue()!=90)
					
					polar.startAngle(startAngle);
				 
				if (!xDefine) {

					// Without a fixed axis list, the first series' rows decide the axes and their
					// order, and every later series is read row by row in its own order.
					List<HashMap> radarData = (List<HashMap>) dataList.get(0);

					for (HashMap r : radarData) {

						polar.indicator(new Data().text(r.get(xAxisName)
								.toString()));

					}
				} else {
					
					int px = 0;

					for (Object xd : xDefineColumnList) {
						
						
						// With three axes and "100,200,150", the axes get max 100, 200 and 150; if
						// the counts differ, no axis gets a max.
						if(polarMaxVal.length==xDefineColumnList.size()){
							
							  polar.indicator(new Data().text(xd.toString()).max(new Integer(polarMaxVal[px])));
							  
							  px++;
							
						}else{
							
							polar.indicator(new Data().text(xd.toString()));
							
						}
						
					}
				}
	            
				
				
				option.polar(polar);
	            
	            Radar radar  = new Radar("雷达图");
	            
	            if(isFill)
	            	radar.itemStyle().normal().areaStyle().typeDefault();
	            
	            
	            
	            for (int j = 0; j < dataList.size(); j++) {

					if (j < (legendArray.length)) {
						// A series beyond the legend length gets an empty name.
						legendNam = (String) legendArray[j];
					} else {
						legendNam = "";
					}
					
					if (dataList.get(j) != null) {
						
						List<HashMap> radarData = (List<HashMap>) dataList.get(j);
						
						Data data = new Data();
						
						data.name(legendNam);
						
						List<Integer> valueList = new ArrayList<Integer>();
						
						if(!xDefine){
							
							for(HashMap rd : radarData){
								
								// Each Y_AXIS value must parse as an integer, or the whole call
								// fails.
								valueList.add(new Integer(rd.get(yAxisName).toString()));
								
							}
							
						}else{
							
							if(xDefineColumnList.size() > 0){
								for(Object xd : xDefineColumnList){
									
									 // Columns are matched case-insensitively by text. A column
									 // with no matching row is filled with 0, which keeps the
									 // values aligned to the axes. If the series has no rows, flag
									 // is never set, so that column adds no value.
									 boolean flag = false;
									
									 for(HashMap rd : radarData){
									
										 if(rd.get(xAxisName).toString().equalsIgnoreCase(xd.toString())){
											 
											 valueList.add(new Integer(rd.get(yAxisName).toString()));
											 
											 flag = false ;
											 
											 break;
											 
										 }else{
											 
											 flag = true ;									     
										 }
									 }
									 
									 if(flag){
										 valueList.add(new Integer(0));
										 
									 }
									 
								}
								
							}
						}
						
						data.value(valueList);

						radar.data(data);
					}
	            }
	            
	            option.series(radar);
	            
			}

		
		
	}

}
