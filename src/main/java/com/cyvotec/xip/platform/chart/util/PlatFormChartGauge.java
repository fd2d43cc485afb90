/*
 * Builds one or more ECharts gauges on the given option from property rows, module settings and
 * one row list per gauge. The attribute rows override local defaults for angles, range, ticks,
 * pointer and the unit. With a single data list, one gauge is built from these settings, including
 * the configured center and radius. With several lists, each non-null list becomes a gauge placed
 * by a fixed layout chosen by the number of lists. Each gauge takes its name and value only from
 * the first row of its list.
 */
package com.cyvotec.xip.platform.chart.util;

import com.github.abel533.echarts.axis.Axis;
import com.github.abel533.echarts.axis.AxisLine;
import com.github.abel533.echarts.code.Tool;
import com.github.abel533.echarts.data.Data;
import com.github.abel533.echarts.json.GsonOption;
import com.github.abel533.echarts.series.gauge.Detail;
import com.github.abel533.echarts.series.gauge.Pointer;
import com.cyvotec.xip.platform.chart.service.PlatformChartService;

import java.util.HashMap;
import java.util.List;

/** 
 * <b>仪表盘特性</b>
 */
public class PlatFormChartGauge extends PlatFormChartAbstract<PlatFormChartGauge>
{

    /**
     * 
     * <b>重写设置私有属性</b>
     * <p>重写父类设置私有属性</p>
     * @param dataList
     * @param option
     * @param xAxis
     * @param yAxis
     * @param chartAttrList
     * @throws Exception
     * @see com.cyvotec.xip.platform.chart.util.PlatFormChartAbstract#setPrivateProperty(com.cyvotec.xip.platform.chart.service.PlatformChartService, java.util.HashMap, java.util.List, com.github.abel533.echarts.json.GsonOption, com.github.abel533.echarts.axis.Axis, com.github.abel533.echarts.axis.Axis, java.util.List)
     */
    @Override
    public void setPrivateProperty(PlatformChartService platformChartService,HashMap moudleMap,
            List dataList,GsonOption option,Axis<?> xAxis,Axis<?> yAxis,List<HashMap> chartAttrList) throws Exception
    {
        // Stays empty unless gauge.center is configured; the single-gauge path passes it to the
        // series as it is.
        String[] centerPoint = {};
        //工具条
        option.toolbox().feature(Tool.mark,Tool.dataView,Tool.restore,Tool.saveAsImage);
        //仪表盘
        Object radius = null;   //半径
        // Defaults: the gauge sweeps from 225 down to -45 degrees over the range 0 to 100, split
        // into 10 sections, each with 5 ticks.
        Integer startAngle = 225;   //开始角度
        Integer endAngle = -45;      //结束角度
        Integer min = 0;                  //最小值
        Integer max = 100;          //最大值
        //坐标轴线
        Integer axisWidth = 30;    //坐标轴线线宽
        Integer splitNumber = 10;                 //分割段数
        //刻度
        Integer axisSplitNumber = 5;     //分割段数
        Integer axisLength = 8;           //刻度线线长
        //指针
        Integer pointerWidth = 8;                   //指针宽度
        // The pointer length stays a string so that a percentage such as "80%" is passed through
        // unchanged.
        String  pointerLength = "80%";         //指针长度
        String  pointerColor = "auto";     //指针颜色
        //数据
        String gaugeUnit = "%";
        
        // Codes match without regard to case, rows with a null PRO_VAL are skipped, and a later
        // row overwrites an earlier one. Integer fields are parsed with new Integer, so text that
        // is not an integer throws NumberFormatException out of the method.
        for(HashMap attrMap : chartAttrList)
        {
            if("gauge.center".equalsIgnoreCase((String)attrMap.get("PRO_CODE")) && attrMap.get("PRO_VAL")!=null)
            {
                //仪表盘中心点坐标，数组的第一项可以设置百分比或者绝对的值，第二项同理
                centerPoint = attrMap.get("PRO_VAL").toString().split(",");
            }
            else if("gauge.radius".equalsIgnoreCase((String)attrMap.get("PRO_CODE")) && attrMap.get("PRO_VAL")!=null)
            {
                //半径，可以设置百分比或者绝对的值
                String tmpString = attrMap.get("PRO_VAL").toString();
                // A value without "%" is parsed as an absolute number ("120" becomes 120); a value
                // such as "60%" is kept as text.
                if(!tmpString.contains("%"))
                {
                    radius = new Integer(tmpString);
                }
                else
                {
                    radius = tmpString;
                }
            }
            else if("gauge.startAngle".equalsIgnoreCase((String)attrMap.get("PRO_CODE")) && attrMap.get("PRO_VAL")!=null)
            {
                //开始角度度数
                startAngle = new Integer(attrMap.get("PRO_VAL").toString());
            }
            else if("gauge.endAngle".equalsIgnoreCase((String)attrMap.get("PRO_CODE")) && attrMap.get("PRO_VAL")!=null)
            {
                //结束角度度数
                endAngle = new Integer(attrMap.get("PRO_VAL").toString());
            }
            else if("gauge.min".equalsIgnoreCase((String)attrMap.get("PRO_CODE")) && attrMap.get("PRO_VAL")!=null)
            {
                //最小值，默认为0
                min = new Integer(attrMap.get("PRO_VAL").toString());
            }
            else if("gauge.max".equalsIgnoreCase((String)attrMap.get("PRO_CODE")) && attrMap.get("PRO_VAL")!=null)
            {
                //最大值，默认为100
                max = new Integer(attrMap.get("PRO_VAL").toString());
            }
            else if("axisLine.width".equalsIgnoreCase((String)attrMap.get("PRO_CODE")) && attrMap.get("PRO_VAL")!=null)
            {
                //坐标轴线宽度  默认30
                axisWidth = new Integer(attrMap.get("PRO_VAL").toString());
            }
            else if("gauge.splitNumber".equalsIgnoreCase((String)attrMap.get("PRO_CODE")) && attrMap.get("PRO_VAL")!=null)
            {
                //分割段数  默认10
                splitNumber = new Integer(attrMap.get("PRO_VAL").toString());
            }
            else if("axisTick.splitNumber".equalsIgnoreCase((String)attrMap.get("PRO_CODE")) && attrMap.get("PRO_VAL")!=null)
            {
                //每份split细分多少段
                axisSplitNumber = new Integer(attrMap.get("PRO_VAL").toString());
            }
            else if("axisTick.length".equalsIgnoreCase((String)attrMap.get("PRO_CODE")) && attrMap.get("PRO_VAL")!=null)
            {
                //刻度线长
                axisLength = new Integer(attrMap.get("PRO_VAL").toString());
            }
            else if("pointer.width".equalsIgnoreCase((String)attrMap.get("PRO_CODE")) && attrMap.get("PRO_VAL")!=null)
            {
                //指针宽度 
                pointerWidth = new Integer(attrMap.get("PRO_VAL").toString());
            }
            else if("pointer.length".equalsIgnoreCase((String)attrMap.get("PRO_CODE")) && attrMap.get("PRO_VAL")!=null)
            {
                //指针长度
                pointerLength = attrMap.get("PRO_VAL").toString();
            }
            else if("pointer.color".equalsIgnoreCase((String)attrMap.get("PRO_CODE")) && attrMap.get("PRO_VAL")!=null)
            {
                //指针颜色
                pointerColor = attrMap.get("PRO_VAL").toString();
            }
            else if("gauge.unit".equalsIgnoreCase((String)attrMap.get("PRO_CODE")) && attrMap.get("PRO_VAL")!=null)
            {
                //数值单位
                gaugeUnit = attrMap.get("PRO_VAL").toString();
            }else{
                //提示框
			    option.tooltip().formatter("{a} <br/>{b} : {c}"+gaugeUnit);
			}
        }  
        
        // Legend names come from the comma-separated LEGEND value; without it, every slot is null.
        Object[] legendArray = new String[dataList.size()];
        //图例
        if(moudleMap.get("LEGEND")!=null)
        {
            legendArray = ((String)moudleMap.get("LEGEND")).split(",");
        }
        
        //获取轴
        String xAxisName = (String)moudleMap.get("X_AXIS");   //名称
        String yAxisName = (String)moudleMap.get("Y_AXIS");         //值

        // The single-gauge path is the only one that uses the configured center and radius.
        if(dataList!=null && dataList.size()==1)
        {   
            SubGauge gauge = null;
            // With no LEGEND value, the first slot is null and the gauge gets the default name.
            if(legendArray[0]!=null){
                gauge = new SubGauge(legendArray[0].toString());
            }else{
                gauge = new SubGauge("仪表盘1");
            }
            
            
            gauge.center(centerPoint);
            gauge.radius(radius);
            gauge.startAngle(startAngle);
            gauge.endAngle(endAngle);
            gauge.min(min);
            gauge.max(max);
            gauge.splitNumber(splitNumber);
            AxisLine axisLine = new AxisLine();
            axisLine.lineStyle().width(axisWidth);
            gauge.setAxisLine(axisLine);
            gauge.axisTick().length(axisLength).splitNumber(axisSplitNumber);
            Pointer pointer = new Pointer();
            pointer.color(pointerColor).width(pointerWidth).length(pointerLength);
            gauge.pointer(pointer);
            // The detail label shows the value followed by the unit; for example, 42 with the
            // default unit is shown as 42%.
            gauge.detail(new Detail().formatter("{value}"+gaugeUnit)); //仪表盘详情
            
            //拿出具体数据
            List<HashMap> gaugeData = (List<HashMap>)dataList.get(0);
            if(gaugeData!=null && !gaugeData.isEmpty())
            {
                // Only the first row is used: its x column gives the data name, so it must be
                // non-null, and its y column gives the value.
                HashMap gaugeMap = gaugeData.get(0);
                Data data = new Data(gaugeMap.get(xAxisName).toString(),gaugeMap.get(yAxisName));
                gauge.data(data);
            }
            
            option.series(gauge);
        }
        else if(dataList!=null && dataList.size()>1)
        {
            //仪表盘半径
            Object[] arrayRadius ={0,"75%"};
            Integer minRadius = 0;
            Integer maxRadius = 75;
            
            String legendNam = null;
            for(int j=0;j<dataList.size();j++)
            {
                // When a list has no legend name, a 1-based default is used: index 2 becomes 仪表盘3.
                if(j < legendArray.length)
                {
                    legendNam = (String)legendArray[j];
                }
                else
                {
                    legendNam = "仪表盘"+(j+1);
                }
                
                SubGauge gauge = new SubGauge(legendNam);

                // Each fixed layout sets only the horizontal center, with every gauge on the 50%
                // vertical line. With five or more lists no layout matches, so every gauge uses
                // the configured center, or the empty array.
                if(dataList.size()==2)
                {
                    if(j==0)
                    {
                        centerPoint = new String[]{"30%","50%"};
                    }
                    else
                    {
                        centerPoint = new String[]{"70%","50%"};
                    }
                }
                if(dataList.size()==3)
                {
                    if(j==0)
                    {
                        centerPoint = new String[]{"30%","50%"};
                    }
                    else if(j==1)
                    {
                        centerPoint = new String[]{"50%","50%"};
                    }
                    else
                    {
                        centerPoint = new String[]{"80%","50%"};
                    }
                }
                if(dataList.size()==3)
                {
                    if(j==0)
                    {
                        centerPoint = new String[]{"20%","50%"};
                    }
                    else if(j==1)
                    {
                        centerPoint = new String[]{"50%","50%"};
                    }
                    else
                    {
                        centerPoint = new String[]{"80%","50%"};
                    }
                }
                if(dataList.size()==4)
                {
                    // Four gauges side by side use a smaller outer radius of 55% instead of 75%.
                    arrayRadius = new Object[]{0,"55%"};
                    if(j==0)
                    {
                        centerPoint = new String[]{"10%","50%"};
                    }
                    else if(j==1)
                    {
                        centerPoint = new String[]{"35%","50%"};
                    }
                    else if(j==2)
                    {
                        centerPoint = new String[]{"60%","50%"};
                    }
                    else
                    {
                        centerPoint = new String[]{"85%","50%"};
                    }
                }
                
                gauge.center(centerPoint);
                gauge.radius(arrayRadius);

                // Apart from the center, radius and name, each gauge gets the same styling as on
                // the single-gauge path.
                gauge.startAngle(startAngle);
                gauge.endAngle(endAngle);
                gauge.min(min);
                gauge.max(max);
                gauge.splitNumber(splitNumber);
                AxisLine axisLine = new AxisLine();
                axisLine.lineStyle().width(axisWidth);
                gauge.setAxisLine(axisLine);
                gauge.axisTick().length(axisLength).splitNumber(axisSplitNumber);
                Pointer pointer = new Pointer();
                pointer.color(pointerColor).width(pointerWidth).length(pointerLength);
                gauge.pointer(pointer);
                gauge.detail(new Detail().formatter("{value}"+gaugeUnit)); //仪表盘详情
                
                //拿出具体数据
                if(dataList.get(j)!=null)
                {
                    List<HashMap> gaugeData = (List<HashMap>)dataList.get(j);
                    // An empty list still adds a gauge, but one with no data point.
                    if(!gaugeData.isEmpty())
                    {
                        HashMap gaugeMap = gaugeData.get(0);
                        Data data = new Data(gaugeMap.get(xAxisName).toString(),gaugeMap.get(yAxisName));
                        gauge.data(data);
                    }
                    
                    option.series(gauge);
                }
            }
        }
    }
}
