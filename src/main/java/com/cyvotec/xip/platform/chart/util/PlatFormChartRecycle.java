/*
 * Builds pie or concentric ring (doughnut) series on an ECharts option from a list of data series.
 * First it reads chart attributes (PRO_CODE/PRO_VAL rows) into the centre, radius, angles, select
 * mode and one shared label/label-line item style. Then it reads the legend, the X_AXIS/Y_AXIS
 * column names and the optional fixed slice list (X_AXIS_DS) from the module map. A single series
 * gives one configurable ring. Several series give nested rings whose radii grow by fixed steps.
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
import com.github.abel533.echarts.style.ItemStyle;
import com.github.abel533.echarts.style.LineStyle;
import com.github.abel533.echarts.style.TextStyle;
import com.cyvotec.xip.platform.chart.service.PlatformChartService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;

/** 
 * 环形图
 */
public class PlatFormChartRecycle extends PlatFormChartAbstract<PlatFormChartRecycle>{
	
   public PlatFormChartRecycle(){
	   
   }
   
	@Override
	public void setPrivateProperty(PlatformChartService platformChartService,HashMap moudleMap, List dataList, GsonOption option,
			Axis<?> xAxis, Axis<?> yAxis,List<HashMap> chartAttrList) throws Exception {
		
		
		
		 String[] centerPoint = new String[]{"50%", "50%"};
		 
		 Object[] radiusArray = null;

		  
			// The default inner/outer radii of 45% and 75% make a hollow ring rather than a full
			// pie.
			radiusArray = new Object[] { "45%", "75%" };
		  
		  
		  // The magic-type tool lets the viewer switch the chart between pie and funnel.
		  option.toolbox().feature(Tool.mark, Tool.dataView,
                  new MagicType(Magic.pie, Magic.funnel).show(true), Tool.restore,
                  Tool.saveAsImage);
		  
		   // A formatter already set on the tooltip is kept; otherwise the series name, slice
		   // name, value and percentage are shown.
		   if(option.tooltip().getFormatter()==null)
    	      option.tooltip().formatter("{a} <br/>{b} : {c} ({d}%)");
		   
		   
		   Integer startAngle  = 90;
		   
		   Integer minAngle  = 0;
		   
		   boolean labelInner = false;
		   
		   // Only "single" or "multiple" set a selected mode on the pies; the default "close", or
		   // any other value, sets none.
		   String selectMode = "close";
		   
		   // Collects the label and label-line settings from the attributes and is later attached
		   // to every pie built below.
		   ItemStyle itemStyle = new ItemStyle();
		 
		   for(HashMap  attrMap : chartAttrList){
			   
			   if("recycle.center".equalsIgnoreCase((String)attrMap.get("PRO_CODE")) && attrMap.get("PRO_VAL") !=null){
					 
					 centerPoint =   attrMap.get("PRO_VAL").toString().split(",");
					 
				 }else if("recycle.radius".equalsIgnoreCase((String)attrMap.get("PRO_CODE")) && attrMap.get("PRO_VAL")!=null){
					 String tmpString =   attrMap.get("PRO_VAL").toString();
					 
					 // A value such as "40%,70%" becomes the inner and outer radius.
					 radiusArray= tmpString.split(",");
					 
				 }else if("recycle.startAngle".equalsIgnoreCase((String)attrMap.get("PRO_CODE")) && attrMap.get("PRO_VAL")!=null){
					 
					 startAngle  = new Integer(attrMap.get("PRO_VAL").toString());
					 
				 }else if("recycle.minAngle".equalsIgnoreCase((String)attrMap.get("PRO_CODE")) && attrMap.get("PRO_VAL")!=null){
					 
					 minAngle  = new Integer(attrMap.get("PRO_VAL").toString());
					 
				 }else if("recycle.labelPostion".equalsIgnoreCase((String)attrMap.get("PRO_CODE")) && attrMap.get("PRO_VAL")!=null && "Y".equalsIgnoreCase(attrMap.get("PRO_VAL").toString())){
					 
					 labelInner =true;
					 
				 }
				 else if("recycle.selectedMode".equalsIgnoreCase((String)attrMap.get("PRO_CODE")) && attrMap.get("PRO_VAL")!=null){
					 
					 selectMode =  attrMap.get("PRO_VAL").toString();
					 
				 }else if("recycle.normal.label.show".equalsIgnoreCase((String)attrMap.get("PRO_CODE")) && attrMap.get("PRO_VAL")!=null && "N".equalsIgnoreCase(attrMap.get("PRO_VAL").toString())){
					 
					 itemStyle.normal().label().show(false);
					 
				 }else if("recycle.normal.label.color".equalsIgnoreCase((String)attrMap.get("PRO_CODE")) && attrMap.get("PRO_VAL")!=null){
					 
					   itemStyle.normal().label().color(attrMap.get("PRO_VAL").toString());
					 
				 }else if("recycle.normal.label.formatter".equalsIgnoreCase((String)attrMap.get("PRO_CODE")) && attrMap.get("PRO_VAL")!=null){
				   
					   itemStyle.normal().label().formatter(attrMap.get("PRO_VAL").toString().toString());
					   
				}else if("recycle.normal.label.textStyle".equalsIgnoreCase((String)attrMap.get("PRO_CODE")) && attrMap.get("PRO_VAL")!=null){
				   
					 
					    // align and fontStyle are taken out before JSONObject.toBean and set
					    // afterwards as ECharts enum values. baseline is removed and not used.
					    // Other keys, such as {"color":"#333","fontSize":12}, are mapped onto
					    // TextStyle properties by name.
					    JSONObject jsonObject = JSONObject.fromObject(attrMap.get("PRO_VAL").toString());
					    //指定特殊的属性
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
					    
					    // An align value other than left, right or center is dropped, and so is
					    // any fontStyle other than italic or oblique.
					    if("left".equalsIgnoreCase(align))
					    	textStyle.align(X.left);
					    else if("right".equalsIgnoreCase(align))
					    	textStyle.align(X.right);
					    else if("center".equalsIgnoreCase(align))
					    	textStyle.align(X.center);
					    
					    if("italic".equalsIgnoreCase(fontStyle))
					    	textStyle.fontStyle(FontStyle.italic);
					    else if("oblique".equalsIgnoreCase(fontStyle))
					    	textStyle.fontStyle(FontStyle.oblique);
					    
					    if(textStyle!=null)
					    	itemStyle.normal().label().textStyle(textStyle);
					   
			   }else if("recycle.normal.labelLine.show".equalsIgnoreCase((String)attrMap.get("PRO_CODE")) && attrMap.get("PRO_VAL")!=null && "N".equalsIgnoreCase(attrMap.get("PRO_VAL").toString())){
					 
					 itemStyle.normal().labelLine().show(false);
					 
			   }else if("recycle.normal.labelLine.length".equalsIgnoreCase((String)attrMap.get("PRO_CODE")) && attrMap.get("PRO_VAL")!=null){
					 
					   itemStyle.normal().labelLine().length(Integer.valueOf(attrMap.get("PRO_VAL").toString()));
					 
			   }else if("recycle.normal.labelLine.lineStyle".equalsIgnoreCase((String)attrMap.get("PRO_CODE")) && attrMap.get("PRO_VAL")!=null){
				   
				    
				    // The line type is taken out of the JSON before bean mapping and then set as
				    // an enum; "dotted" and "dashed" are recognised, and anything else, or no
				    // type, gives solid.
				    String lineType = "solid";
				    
				    JSONObject jsonObject = JSONObject.fromObject(attrMap.get("PRO_VAL").toString());
				    
				    if(jsonObject.containsKey("type")){
				    	
				    	lineType = jsonObject.getString("type");
				    	
				    	jsonObject.remove("type");
				    }
					 
				    LineStyle lineStyle = (LineStyle)JSONObject.toBean(jsonObject, LineStyle.class);
					   
				    if("dotted".equalsIgnoreCase(lineType))
				    	lineStyle.type(LineType.dotted);
				    else if("dashed".equalsIgnoreCase(lineType))
				    	lineStyle.type(LineType.dashed);
				    else
				    	lineStyle.type(LineType.solid);
				    
				    if(lineStyle!=null)
					    	itemStyle.normal().labelLine().lineStyle(lineStyle);
					   
				    
			}
		   }
		   
		   
         
         
          // With no LEGEND, this is an all-null array sized to the series count. The single-pie
          // branch then builds an unnamed pie for a null first entry.
          Object[] legendArray = new String[dataList.size()];
		
		 if(moudleMap.get("LEGEND")!=null){
			 
			 legendArray = ((String)moudleMap.get("LEGEND")).split(",");
			 
		 }
		
		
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
			//判定是单个还是多个 只有一个
			if(dataList!=null && dataList.size() == 1){
				
				Pie onePie; 
				
				// The pie takes the first legend name when there is one; otherwise it is unnamed.
				if(legendArray.length > 0 && legendArray[0] != null){
					onePie = new Pie(legendArray[0].toString());
				}else{
					onePie  = new Pie();
				}
				
				// The label-position value "Y" puts labels inside the slices and hides their
				// connecting lines.
				if(labelInner){
					
					onePie.itemStyle().normal().label().position("inner");
					
					onePie.itemStyle().normal().labelLine().show(false);
				}
				
				if("single".equalsIgnoreCase(selectMode)){
					
					  onePie.selectedMode(SelectedMode.single);
					
				}
				
				if("multiple".equalsIgnoreCase(selectMode)){
					
					  onePie.selectedMode(SelectedMode.multiple);
					
				}
				
				
				if(centerPoint!=null){
					
					onePie.center(centerPoint);
				}
				
				if(radiusArray!=null){
					
					onePie.radius(radiusArray);
					
				}
				
				// Start and minimum angle are always set here, even at their defaults of 90 and 0.
				onePie.startAngle(startAngle);
				
				onePie.minAngle(minAngle);
				
				
				onePie.itemStyle(itemStyle);
				
				
				
				List<HashMap> pieData = (List<HashMap>) dataList.get(0);
				
				if(!xDefine){
					
					for(HashMap pieUnit : pieData){
						
						// Slices follow the row order of the series, and the Y_AXIS value is
						// passed through as it is, without being parsed.
						onePie.data(new PieData(pieUnit.get(xAxisName).toString(),pieUnit.get(yAxisName)));
						
					}
					
				}else{
					//根据自定义显示
					for(Object xd : xDefineColumnList){
						
						// flag is reset for each fixed slice, so a slice with no matching row gets
						// a 0 value. An empty series sets no flag and so adds no slices at all.
						boolean flag = false;
						
						for(HashMap xdUnit : pieData){

							if(xdUnit.get(xAxisName).toString().equalsIgnoreCase(xd.toString())){
								
								onePie.data(new PieData(xd.toString(),xdUnit.get(yAxisName)));
								
								flag = false;
								
								break;
								
								
							}else
								flag = true;
						}
						
						if(flag){
							
							onePie.data(new PieData(xd.toString(),0));
							
						}
					}
					
					
					
				}
				
				option.series(onePie);
				
				
				
			}else if(dataList!=null && dataList.size() > 1){
				
				// Several series produce nested rings with numeric radii; the configured radius
				// and angles are not applied in this branch.
				Integer width = 30;
				
				Integer height = 75;
				
				String legendNam = null;
				
				for(int j = 0;j<dataList.size();j++){
					
					if (j < (legendArray.length)) {
						legendNam = (String) legendArray[j];
					} else {
						legendNam = "";
					}
					
					if (dataList.get(j) != null) {
						
						List<HashMap> pieData = (List<HashMap>) dataList.get(j);
						
						Pie pie; 
						
						// A missing, empty or blank legend name gives an unnamed ring.
						if(StringUtils.isEmpty(legendNam) || StringUtils.isBlank(legendNam)){
							pie  = new Pie();
						}else
							pie = new Pie(legendNam);
						
						if("single".equalsIgnoreCase(selectMode)){
							
							  pie.selectedMode(SelectedMode.single);
							
						}
						
						if("multiple".equalsIgnoreCase(selectMode)){
							
							  pie.selectedMode(SelectedMode.multiple);
							
						}
						
						// The same itemStyle instance is passed to every ring.
						pie.itemStyle(itemStyle);
						
						if(centerPoint!=null){
							
							pie.center(centerPoint);
						}
						
						pie.radius(width, height);
						
						
						
						 // The radii step outward after each non-null series: 30–75, then 95–115,
						 // then 135–155. Rings are 20 wide after the first, with a gap of 20
						 // between them.
						 width = height+20;
						
						 height = width+20;
						 
						 // Every ring except the one built for the last list entry is asked for
						 // inner labels with hidden label lines.
						 if(j < dataList.size()-1){
							 
							 pie.itemStyle().normal().label().position("inner");
								
							 pie.itemStyle().normal().labelLine().show(false);
						 }
						
						if(!xDefine){
							
							for(HashMap pieUnit : pieData){
								
								pie.data(new PieData(pieUnit.get(xAxisName).toString(),pieUnit.get(yAxisName)));
								
							}
							
						}else{
							
							//根据自定义显示
							if(xDefineColumnList.size() > 0){
								
								// flag is declared once for all columns and starts as true. An
								// empty series therefore gets a 0 slice for every fixed column,
								// unlike the single-series branch.
								boolean flag = true;
								
								for(Object xd : xDefineColumnList){
									
									for(HashMap xdUnit : pieData){

										if(xdUnit.get(xAxisName).toString().equalsIgnoreCase(xd.toString())){
											
											pie.data(new PieData(xd.toString(),xdUnit.get(yAxisName)));
											
											flag = false;
											
											break;
											
											
										}else
											flag = true;
									}
									
									if(flag){
										
									     pie.data(new PieData(xd.toString(),0));
									     
									}
								}
							}
						}
						
						// Each non-null series is added as its own pie series; null entries are
						// skipped and do not advance the ring radii.
						option.series(pie);
						
					}
			}
		}
		
		
	}


  
}
