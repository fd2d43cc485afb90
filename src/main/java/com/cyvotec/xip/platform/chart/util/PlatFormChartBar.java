/*
 * Builds an ECharts bar chart on the given option from property rows, module settings and one row
 * list per series. A single pass over the attribute rows styles the x axis directly and stores bar
 * settings in locals. The module map then supplies the axis column names, optional category
 * sources for either axis and the legend names. Each non-null entry of dataList becomes one Bar
 * series. Its values are read in row order, turned into categories, or aligned to categories
 * already known, with 0 filling any gap. The axes are attached to the option only at the end,
 * after every series has added its categories.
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
import com.github.abel533.echarts.series.Bar;
import com.github.abel533.echarts.style.TextStyle;
import com.cyvotec.xip.platform.chart.service.PlatformChartService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;

/** 
 * <b>柱状图</b>
 */
public class PlatFormChartBar extends PlatFormChartAbstract<PlatFormChartBar>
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
     * @see com.cyvotec.xip.platform.chart.util.PlatFormChartAbstract#setPrivateProperty(com.cyvotec.xip.platform.chart.service.PlatformChartService, java.util.HashMap, java.util.List, com.github.abel533.echarts.json.GsonOption, com.github.abel533.echarts.axis.Axis, com.github.abel533.echarts.axis.Axis, java.util.List)
     */
    @Override
    public void setPrivateProperty(PlatformChartService platformChartService,HashMap moudleMap,List dataList,GsonOption option,Axis<?> xAxis,Axis<?> yAxis,List<HashMap> chartAttrList) throws Exception {
        //工具条
        option.toolbox().feature(Tool.mark,Tool.dataView,new MagicType(Magic.line,Magic.bar,Magic.tiled,Magic.stack).show(true),Tool.restore,Tool.saveAsImage);
        // An empty string means no stacking; any configured bar.stack value puts every series of
        // this chart on the same stack.
        String stackName = "";
        
        // Null means the gap was not configured, so the series are left without barGap or
        // barCategoryGap.
        String barGap = null;
        String categoryGap = null;
        // 10 works as an unset marker: only a configured width other than 10 is passed to the
        // series.
        Integer barWidth = 10;
        // The minimum height is always applied, so 0 is sent when bar.minHeight is not configured.
        Integer barMinHeight = 0;
        
        // Both flags start as "N", and only a value of "Y" in any case turns the markers on
        // further down.
        String linePolarPonit="N";// 最大和最小标注值
        String lineAvgLine="N";//平均值
        // Each row carries PRO_CODE and PRO_VAL. Codes match without regard to case, rows with a
        // null PRO_VAL are skipped, and for the stored settings a later row with the same code
        // overwrites an earlier one. Numeric values go through new Integer, so text that is not an
        // integer throws NumberFormatException out of the method.
        for(HashMap attrMap : chartAttrList)
        {
            if("line.polarPoint".equalsIgnoreCase((String)attrMap.get("PRO_CODE")) && attrMap.get("PRO_VAL")!=null)
            {
                //极值：设置标记点  最大值和最小值
                linePolarPonit = attrMap.get("PRO_VAL").toString();
            }else if("line.avgLine".equalsIgnoreCase((String)attrMap.get("PRO_CODE")) && attrMap.get("PRO_VAL")!=null)
            {
                //平均值
                lineAvgLine = attrMap.get("PRO_VAL").toString();
            }
            else if("axis.axisLabel.show".equalsIgnoreCase((String)attrMap.get("PRO_CODE")) && attrMap.get("PRO_VAL")!=null && "N".equalsIgnoreCase(attrMap.get("PRO_VAL").toString()))
            {
                //是否显示轴标签
                xAxis.axisLabel().show(false);
            }
            else if("axis.axisLabel.interval".equalsIgnoreCase((String)attrMap.get("PRO_CODE")) && attrMap.get("PRO_VAL")!=null)
            {
                //坐标轴刻度标签的显示间隔
                xAxis.axisLabel().interval(new Integer(attrMap.get("PRO_VAL").toString()));
            }
            else if("axis.axisLabel.rotate".equalsIgnoreCase((String)attrMap.get("PRO_CODE")) && attrMap.get("PRO_VAL")!=null)
            {
                //坐标轴刻度标签的旋转角度
                xAxis.axisLabel().rotate(new Integer(attrMap.get("PRO_VAL").toString()));
            }
            else if("axis.axisLabel.margin".equalsIgnoreCase((String)attrMap.get("PRO_CODE")) && attrMap.get("PRO_VAL")!=null)
            {
                //刻度标签与轴线之间的距离
                xAxis.axisLabel().margin(new Integer(attrMap.get("PRO_VAL").toString()));
            }
            else if("axis.axisLabel.clickable".equalsIgnoreCase((String)attrMap.get("PRO_CODE")) && attrMap.get("PRO_VAL")!=null && "Y".equalsIgnoreCase(attrMap.get("PRO_VAL").toString()))
            {
                //是否响应刻度标签的鼠标事件
                xAxis.axisLabel().clickable(true);
            }
            else if("axis.axisLabel.textStyle".equalsIgnoreCase((String)attrMap.get("PRO_CODE")) && attrMap.get("PRO_VAL")!=null)
            {
                //根据json字符串组装
                JSONObject jsonObject = JSONObject.fromObject(attrMap.get("PRO_VAL").toString());
                // align and fontStyle are taken out before toBean so that only the remaining keys
                // are mapped onto TextStyle. They are re-applied below as enum values, and
                // baseline is dropped.
                String align = "";
                String fontStyle = "";
                if(jsonObject.containsKey("align"))
                {
                    align = jsonObject.getString("align");
                    jsonObject.remove("align");
                }
                if(jsonObject.containsKey("fontStyle"))
                {
                    fontStyle = jsonObject.getString("fontStyle");
                    jsonObject.remove("fontStyle");
                }
                if(jsonObject.containsKey("baseline"))
                {
                    jsonObject.remove("baseline");
                }
                // Example: {"fontSize":12,"align":"Left"} becomes a TextStyle with fontSize 12,
                // and then align X.left is set below.
                TextStyle textStyle = (TextStyle)JSONObject.toBean(jsonObject,TextStyle.class);
                // Matching ignores case, and an align value other than left, right or center
                // leaves the alignment unset.
                if("left".equalsIgnoreCase(align))
                {
                    textStyle.align(X.left);
                }
                else if("right".equalsIgnoreCase(align))
                {
                    textStyle.align(X.right);
                }
                else if("center".equalsIgnoreCase(align))
                {
                    textStyle.align(X.center);
                }
                // Only italic and oblique are mapped; any other fontStyle value is ignored.
                if("italic".equalsIgnoreCase(fontStyle))
                {
                    textStyle.fontStyle(FontStyle.italic);
                }
                else if("oblique".equalsIgnoreCase(fontStyle))
                {
                    textStyle.fontStyle(FontStyle.oblique);
                }
                if(textStyle !=null){
                    xAxis.axisLabel().textStyle(textStyle);
                }
            }
            else if("axis.splitLine.show".equalsIgnoreCase((String)attrMap.get("PRO_CODE")) && attrMap.get("PRO_VAL")!=null && "N".equalsIgnoreCase(attrMap.get("PRO_VAL").toString()))
            {
                //是否显示分隔线
                xAxis.splitLine().show(false);
            }
            else if("axis.splitLine.color".equalsIgnoreCase((String)attrMap.get("PRO_CODE")) && attrMap.get("PRO_VAL")!=null)
            {
                //坐标轴在grid区域中的分隔线颜色
                xAxis.splitLine().lineStyle().color(attrMap.get("PRO_VAL").toString());
            }else if("axis.axisTick.show".equalsIgnoreCase((String)attrMap.get("PRO_CODE")) && attrMap.get("PRO_VAL")!=null && "N".equalsIgnoreCase(attrMap.get("PRO_VAL").toString()))
            {
                //是否显示刻度
                xAxis.axisTick().show(false);
            }
            else if("axis.axisTick.color".equalsIgnoreCase((String)attrMap.get("PRO_CODE")) && attrMap.get("PRO_VAL")!=null)
            {
                //刻度线颜色
                xAxis.axisTick().lineStyle().color(attrMap.get("PRO_VAL").toString());
            }
            
            else if("bar.stack".equalsIgnoreCase((String)attrMap.get("PRO_CODE")) && attrMap.get("PRO_VAL")!=null)
            {
                // These values are applied later, to every series built in the loop over dataList.
                stackName = attrMap.get("PRO_VAL").toString();
            }else if("bar.gap".equalsIgnoreCase((String)attrMap.get("PRO_CODE")) && attrMap.get("PRO_VAL")!=null)
            {
                barGap = attrMap.get("PRO_VAL").toString();
            }else if("bar.categoryGap".equalsIgnoreCase((String)attrMap.get("PRO_CODE")) && attrMap.get("PRO_VAL")!=null)
            {
                categoryGap = attrMap.get("PRO_VAL").toString();
            }else if("bar.barWidth".equalsIgnoreCase((String)attrMap.get("PRO_CODE")) && attrMap.get("PRO_VAL")!=null)
            {
                barWidth = new Integer(attrMap.get("PRO_VAL").toString());
            }else if("bar.minHeight".equalsIgnoreCase((String)attrMap.get("PRO_CODE")) && attrMap.get("PRO_VAL")!=null)
            {
                barMinHeight = new Integer(attrMap.get("PRO_VAL").toString());
            }
        }
        //加载轴数据
        boolean xDefine = false;   //是否从X轴加载轴数据
        boolean yDefine = false;   //是否从Y轴加载轴数据
        // These names are the keys used to read the category and value from each row map.
        String xAxisName = (String)moudleMap.get("X_AXIS");
        String yAxisName = (String)moudleMap.get("Y_AXIS");
        
        List xDefineColumnList = new ArrayList();  //存储X轴数据
        List yDefineColumnList = new ArrayList();    //存储Y轴数据
        //如果X轴数据源存在
        if(moudleMap.get("X_AXIS_DS")!=null)
        {
            // Each X_AXIS_DS row adds its x column value as a category, in order. The value is
            // also recorded so that series data can be aligned to it later.
            List<HashMap> xAxisColumnList = (List<HashMap>)moudleMap.get("X_AXIS_DS");
            if(xAxisColumnList!=null && xAxisColumnList.size() > 0)
            {      
                xDefine = true;
                int i = 1;
                for(HashMap xcolumn : xAxisColumnList)  
                {
                    xAxis.data(xcolumn.get(xAxisName));
                    xDefineColumnList.add(xcolumn.get(xAxisName));   
                    i++;
                }
            }
        }
        
        //如果Y轴数据源存在,且X轴未加载轴数据
        if(moudleMap.get("Y_AXIS_DS")!=null && xDefineColumnList.size()==0)
        {
            List<HashMap> yAxisColumnList = (List<HashMap>)moudleMap.get("Y_AXIS_DS");                //Y坐标值
            if(yAxisColumnList!=null && yAxisColumnList.size() > 0)
            {      
                yDefine = true;
                for(HashMap yColumn : yAxisColumnList)  
                {
                    yAxis.data(yColumn.get(yAxisName));
                    yDefineColumnList.add(yColumn.get(yAxisName));     
                }
            }
        }
        
        // With LEGEND set to "a,b", series 0 is named a, series 1 is named b, and any further
        // series has no name.
        Object[] legendArray = new String[dataList.size()];
        //图例
        if(moudleMap.get("LEGEND")!=null)
        {
            legendArray = ((String)moudleMap.get("LEGEND")).split(",");
        }
        option.legend(legendArray);
        
        // The index j is tied to the dataList position, so a null entry is skipped but still uses
        // up its legend name.
        if(dataList!=null && dataList.size() > 0)
        {
            String legendNam = null;
            for(int j=0;j<dataList.size();j++)
            {
                //系列名称，取自逗号分隔的图例
                if(j < legendArray.length)
                {
                    legendNam = (String)legendArray[j];
                }
                else
                {
                    legendNam = "";
                }
                
                if(dataList.get(j)!=null)
                {
                    List<HashMap> barData = (List<HashMap>)dataList.get(j);
                    Bar bar = null;
                    // A blank legend name creates a Bar with no name.
                    if(StringUtils.isEmpty(legendNam) || StringUtils.isBlank(legendNam))
                    {
                        bar = new Bar();
                    }
                    else
                    {
                        bar = new Bar(legendNam);
                    }
                    //堆积设置
                    if(!"".equals(stackName))
                    {
                        bar.stack(stackName);
                    }
                    //柱间距离
                    if(barGap!=null)
                    {
                        bar.barGap(barGap);    
                    }
                    //类目间柱形距离
                    if(categoryGap!=null)
                    {
                        bar.barCategoryGap(categoryGap);
                    }
                    //柱形宽度
                    if(barWidth!=10)
                    {
                        bar.barWidth(barWidth); 
                    }
                    //柱形最小高度
                    bar.barMinHeight(barMinHeight);
                    //处理数据
                    boolean rowCategories = false;
                    // With a category x axis and no categories yet, this series' rows are read in
                    // order: x values become categories and y values become bar data.
                    if(!xDefine && !(xAxis instanceof ValueAxis))
                    {
                        // Only the first series appends its rows' categories to the x axis and
                        // records them, so later series are aligned to that order below. Setting
                        // yDefine stops the y pass below from also running for this data.
                        yDefine = true;
                        // An empty first series leaves xDefine false, so the next series tries
                        // again to supply the categories.
                        xDefine = !barData.isEmpty();
                        // Marks that the data is already in category order, so the alignment pass
                        // below is skipped for this series.
                        rowCategories = true;
                        for(HashMap barUnit : barData)
                        {
                            xAxis.data(barUnit.get(xAxisName));
                            bar.data(barUnit.get(yAxisName));
                            xDefineColumnList.add(barUnit.get(xAxisName));
                        }
                    }
                    // With a category y axis and nothing defined yet, the bars are horizontal. The
                    // y values become y categories and the x values become the bar data. Setting
                    // xDefine keeps the x-category branch above from running for later series.
                    if(!yDefine && !(yAxis instanceof ValueAxis))
                    {
                        xDefine = true;
                        for(HashMap barUnit : barData)
                        {
                            yAxis.data(barUnit.get(yAxisName));
                            bar.data(barUnit.get(xAxisName));
                        }
                    }
                    // For each known x category in order, the first row with an equal x value
                    // (compared by toString) gives the bar value, and 0 is appended when no row
                    // matches. Example: categories A,B,C with rows {x:B,y:5},{x:A,y:3} produce
                    // 3,5,0. Every row must hold a non-null value under the x column. Clearing the
                    // y list stops the y pass below from also adding data for this series.
                    if(!rowCategories && xDefineColumnList.size()>0 && !(xAxis instanceof ValueAxis))
                    {
                        yDefineColumnList.clear();
                        boolean flag = false;
                        for(Object xd : xDefineColumnList)
                        {
                            for(HashMap xdUnit : barData)
                            {
                                if(xd.toString().equals(xdUnit.get(xAxisName).toString()))
                                {
                                    bar.data(xdUnit.get(yAxisName));
                                    flag=false;
                                    break;
                                }
                                else
                                {
                                    flag = true;
                                }
                            }
                            if(flag)
                            {
                                bar.data(0);
                            }
                        }
                    }
                    // This mirrors the pass above for y categories: the x value of the matching
                    // row is appended, or 0 if no row matches. Clearing the x list stops the x
                    // alignment from running for later series.
                    if(yDefineColumnList.size()>0)
                    {
                        xDefineColumnList.clear();
                        boolean flag = false;
                        for(Object xd : yDefineColumnList)
                        {
                            for(HashMap ydUnit : barData)
                            {
                                if(xd.toString().equals(ydUnit.get(yAxisName).toString()))
                                {
                                    bar.data(ydUnit.get(xAxisName));
                                    flag=false;
                                    break;
                                }
                                else
                                {
                                    flag = true;
                                }
                            }
                            if(flag)
                            {
                                bar.data(0);
                            }
                        }
                    }
                    
                    // Max, min and average markers are added only when the y axis is a value axis
                    // and the matching flag is "Y".
                    if(yAxis instanceof ValueAxis && "Y".equalsIgnoreCase(linePolarPonit))
                    {
                        //标注最大值和最小值
                        bar.markPoint()
                        .data(new PointData().type(MarkType.max).name("最大值"),
                                new PointData().type(MarkType.min).name("最小值"));
                    }
                    //平均值标线
                    if(yAxis instanceof ValueAxis && "Y".equalsIgnoreCase(lineAvgLine))
                    {
                        bar.markLine().data(new PointData().type(MarkType.average).name("平均值"));
                    }
                    
                    // Each series is added as soon as it is built, so the series follow the order
                    // of dataList.
                    option.series(bar);
                }
            }
        }
        // Attached after the loop so that categories appended while building the series are part
        // of the axes sent to the option.
        option.xAxis(xAxis);
        option.yAxis(yAxis);
    }
}
