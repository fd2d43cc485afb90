/*
 * Applies configured attribute rows to an ECharts GsonOption and, for value axes, to the x and y
 * axes passed in. setPublicProperty walks chartAttrList once. A row counts only when its PRO_CODE
 * is in chartPropertyList; a chain of checks then matches the code case-insensitively, writes
 * PRO_VAL into the title, toolbox, tooltip, legend, grid, dataZoom or axis settings, and uses
 * continue to stop at the first match. Rows apply in list order, so for value settings a later row
 * with the same code overwrites an earlier one. Subclasses implement setPrivateProperty for
 * settings of their own chart type and receive the chart service among their inputs.
 */
package com.cyvotec.xip.platform.chart.util;

import com.github.abel533.echarts.axis.Axis;
import com.github.abel533.echarts.axis.ValueAxis;
import com.github.abel533.echarts.code.Orient;
import com.github.abel533.echarts.code.Trigger;
import com.github.abel533.echarts.code.X;
import com.github.abel533.echarts.json.GsonOption;
import com.cyvotec.xip.platform.chart.service.PlatformChartService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 实现图标抽象类
 */
public abstract class PlatFormChartAbstract<T> {


    /**
     * 设置theme属性
     *
     * @param moudleMap    图形实体
     * @param chartAttrList 图形扩展属性
     * @param option       图形参数
     * @param chartPropertyList 图标扩展属性PRO_CODE
     * @param xAxis        x轴
     * @param yAxis        y轴
     */
    public void setPublicProperty(HashMap moudleMap, List<HashMap> chartAttrList, GsonOption option,
                                  List<String> chartPropertyList,Axis<?> xAxis, Axis<?> yAxis) {


        // Both lists must be non-null, and an empty chartAttrList leaves the option and axes
        // untouched. Any exception from a conversion below ends the loop, so rows after the
        // failing one are not applied.
        for (HashMap attrMap : chartAttrList) {
            // List.contains is case-sensitive while the checks below ignore case. A row coded
            // Title.Text passes only if chartPropertyList holds Title.Text exactly, and it then
            // matches the title.text branch. Rows whose PRO_VAL is null match no branch and only
            // reach the toolbox visibility step.
            if (chartPropertyList.contains(attrMap.get("PRO_CODE"))) {
                // backgroundColor receives PRO_VAL as the raw object rather than as text, unlike
                // most branches below.
                if ("backgroundColor".equalsIgnoreCase((String)attrMap.get("PRO_CODE")) && attrMap.get("PRO_VAL") != null) {
                    //背景色
                    option.backgroundColor(attrMap.get("PRO_VAL"));
                    continue;
                }
                if ("color".equalsIgnoreCase((String)attrMap.get("PRO_CODE")) && attrMap.get("PRO_VAL") != null) {
                    //颜色数组
                    String color = attrMap.get("PRO_VAL").toString();
                    // The split does no trimming. "red, blue" gives "red" and " blue" with a
                    // leading space. String.split drops trailing empties, so "red,blue," gives two
                    // colours while "red,,blue" gives three, the middle one empty.
                    Object[] x = color.split(",");
                    List<Object> colors = new ArrayList<Object>();
                    for (int i = 0; i < x.length; i++) {
                        colors.add(x[i]);
                    }
                    // Replaces the whole palette, so a later color row discards an earlier one
                    // rather than adding to it.
                    option.setColor(colors);
                    continue;
                }
                // Only N turns animation off; Y or any other value leaves the option's default in
                // place.
                if ("animation".equalsIgnoreCase((String)attrMap.get("PRO_CODE")) && attrMap.get("PRO_VAL") != null) {
                    //是否使用动画效果
                    if ("N".equalsIgnoreCase(attrMap.get("PRO_VAL").toString())) {
                        option.animation(false);
                    }
                    continue;
                }

                // Works the other way round from animation: only Y switches calculable on, and
                // anything else keeps the default.
                if ("calculable".equalsIgnoreCase((String)attrMap.get("PRO_CODE")) && attrMap.get("PRO_VAL") != null) {
                    //是否开启拖拽重计算效果
                    if ("Y".equalsIgnoreCase(attrMap.get("PRO_VAL").toString())) {
                        option.calculable(true);
                    }
                    continue;
                }

                // Only N hides the title. No branch sets it back to visible, so a later
                // title.show=Y row does not undo an earlier N.
                if ("title.show".equalsIgnoreCase((String)attrMap.get("PRO_CODE")) && attrMap.get("PRO_VAL") != null) {
                    //显示标题
                    if ("N" .equalsIgnoreCase(attrMap.get("PRO_VAL").toString())) {
                        option.title().show(false);
                    }
                    continue;
                }

                if ("title.text".equalsIgnoreCase((String)attrMap.get("PRO_CODE")) && attrMap.get("PRO_VAL") != null) {
                    option.title(attrMap.get("PRO_VAL").toString());
                    continue;
                }
                if ("title.subtext".equalsIgnoreCase((String)attrMap.get("PRO_CODE")) && attrMap.get("PRO_VAL") != null) {
                    //副标题
                    option.title().subtext(attrMap.get("PRO_VAL").toString());
                    continue;
                }
                if ("title.link".equalsIgnoreCase((String)attrMap.get("PRO_CODE")) && attrMap.get("PRO_VAL") != null) {
                    //主标题超链接
                    option.title().link(attrMap.get("PRO_VAL").toString());
                    continue;
                }

                if ("title.sublink".equalsIgnoreCase((String)attrMap.get("PRO_CODE")) && attrMap.get("PRO_VAL") != null) {
                    //副标题超链接
                    option.title().sublink(attrMap.get("PRO_VAL").toString());
                    continue;
                }
                if ("title.x".equalsIgnoreCase((String)attrMap.get("PRO_CODE")) && attrMap.get("PRO_VAL") != null) {
                    //主副标题距离部件左侧位置
                    option.title().x(attrMap.get("PRO_VAL").toString());
                    continue;
                }
                if ("title.y".equalsIgnoreCase((String)attrMap.get("PRO_CODE")) && attrMap.get("PRO_VAL") != null) {
                    //主副标题距离部件顶侧位置
                    option.title().y(attrMap.get("PRO_VAL").toString());
                    continue;
                }

                if ("title.backgroundColor".equalsIgnoreCase((String)attrMap.get("PRO_CODE")) && attrMap.get("PRO_VAL") != null) {
                    //主副标题背景色
                    option.title().backgroundColor(attrMap.get("PRO_VAL").toString());
                    continue;
                }
                if ("title.textAlign".equalsIgnoreCase((String)attrMap.get("PRO_CODE")) && attrMap.get("PRO_VAL") != null) {
                    //主标题对齐方式
                    option.title().textAlign(X.valueOf(attrMap.get("PRO_VAL").toString()));
                    continue;
                }
                if ("title.borderWidth".equalsIgnoreCase((String)attrMap.get("PRO_CODE")) && attrMap.get("PRO_VAL") != null) {
                    //主副标题边框宽度
                    option.title().borderWidth(Integer.valueOf(attrMap.get("PRO_VAL").toString()));
                    continue;
                }
                if ("title.borderColor".equalsIgnoreCase((String)attrMap.get("PRO_CODE")) && attrMap.get("PRO_VAL") != null) {
                    //主副标题边框颜色
                    option.title().borderColor(attrMap.get("PRO_VAL").toString());
                    continue;
                }
                if ("title.textStyle.fontsize".equalsIgnoreCase((String)attrMap.get("PRO_CODE")) && attrMap.get("PRO_VAL") != null) {
                    // new Integer parses the same way, so a font size must be stored as a whole
                    // number such as 18.
                    option.title().textStyle().fontSize(new Integer(attrMap.get("PRO_VAL").toString()));
                    continue;
                }
                if ("title.textStyle.color".equalsIgnoreCase((String)attrMap.get("PRO_CODE")) && attrMap.get("PRO_VAL") != null) {
                    option.title().textStyle().color(attrMap.get("PRO_VAL").toString());
                    continue;
                }
                if ("title.subtextStyle.fontsize".equalsIgnoreCase((String)attrMap.get("PRO_CODE")) && attrMap.get("PRO_VAL") != null) {
                    option.title().subtextStyle().fontSize(new Integer(attrMap.get("PRO_VAL").toString()));
                    continue;
                }
                if ("title.subtextStyle.color".equalsIgnoreCase((String)attrMap.get("PRO_CODE")) && attrMap.get("PRO_VAL") != null) {
                    option.title().subtextStyle().color(attrMap.get("PRO_VAL").toString());
                    continue;
                }

                // The condition also requires N, so a toolbox.show=Y row goes to the else branch
                // below instead of matching here. It then runs through the remaining checks
                // without matching any of them.
                if ("toolbox.show".equalsIgnoreCase((String)attrMap.get("PRO_CODE"))
                        && attrMap.get("PRO_VAL") != null && "N".equalsIgnoreCase(attrMap.get("PRO_VAL").toString())) {
                    //是否显示工具箱
                    option.toolbox().show(false);
                    continue;
                }else if (!Boolean.FALSE.equals(option.toolbox().show())){
                    // This branch runs for every row reaching this point that is not
                    // toolbox.show=N, including unrelated codes, unless a row earlier in the
                    // list has already hidden the toolbox.
                    option.toolbox().show(true);
                }
                // Only vertical changes the orientation; toolbox.orient=horizontal matches nothing
                // and leaves the default.
                if ("toolbox.orient".equalsIgnoreCase((String)attrMap.get("PRO_CODE"))
                        && attrMap.get("PRO_VAL") != null && "vertical".equalsIgnoreCase(attrMap.get("PRO_VAL").toString())) {
                    //工具箱垂直安放
                    option.toolbox().orient(Orient.vertical);
                    continue;
                }
                //工具箱x安放
                if ("toolbox.x".equalsIgnoreCase((String)attrMap.get("PRO_CODE")) && attrMap.get("PRO_VAL") != null) {
                    // PRO_VAL is passed as text without validation, so whatever string is stored
                    // reaches the toolbox x setting as written.
                    option.toolbox().x(attrMap.get("PRO_VAL").toString());
                    continue;
                }
                //工具箱y安放
                if ("toolbox.y".equalsIgnoreCase((String)attrMap.get("PRO_CODE")) && attrMap.get("PRO_VAL") != null) {
                    option.toolbox().y(attrMap.get("PRO_VAL").toString());
                    continue;
                }

                if ("tooltip.show".equalsIgnoreCase((String)attrMap.get("PRO_CODE"))
                        && attrMap.get("PRO_VAL") != null && "N".equalsIgnoreCase(attrMap.get("PRO_VAL").toString())) {
                    //是否显示提示框
                    option.tooltip().show(false);
                    continue;
                }

                // Only axis, in any case, selects the axis trigger; every other value, including
                // an unknown word, falls back to item.
                if ("tooltip.trigger".equalsIgnoreCase((String)attrMap.get("PRO_CODE")) && attrMap.get("PRO_VAL") != null) {
                    //触发类型，"axis" 或 "item"
                    if ("axis".equalsIgnoreCase(attrMap.get("PRO_VAL").toString())) {
                        //中心轴线显示对齐效果
                        option.tooltip().trigger(Trigger.axis);
                    } else {
                        option.tooltip().trigger(Trigger.item);
                    }
                    continue;
                }
                if ("tooltip.formatter".equalsIgnoreCase((String)attrMap.get("PRO_CODE")) && attrMap.get("PRO_VAL") != null) {
                    //提示框内容显示格式器
                    option.tooltip().formatter(attrMap.get("PRO_VAL").toString());
                    continue;
                }
                // As with title.show, only N has an effect, and a later row cannot switch the
                // legend back on.
                if ("legend.show".equalsIgnoreCase((String)attrMap.get("PRO_CODE"))
                        && attrMap.get("PRO_VAL") != null && "N".equalsIgnoreCase(attrMap.get("PRO_VAL").toString())) {
                    //是否显示图例
                    option.legend().show(false);
                    continue;
                }
                if ("legend.x".equalsIgnoreCase((String)attrMap.get("PRO_CODE")) && attrMap.get("PRO_VAL") != null) {
                    //图例x安放
                    option.legend().x(attrMap.get("PRO_VAL").toString());
                    continue;
                }
                if ("legend.y".equalsIgnoreCase((String)attrMap.get("PRO_CODE")) && attrMap.get("PRO_VAL") != null) {
                    //图例y安放
                    option.legend().y(attrMap.get("PRO_VAL").toString());
                    continue;
                }
                // Unlike the other branches, PRO_VAL is cast to String before the comparison, so
                // it must already be a string here. Only vertical changes the layout.
                if ("legend.orient".equalsIgnoreCase((String)attrMap.get("PRO_CODE")) && attrMap.get("PRO_VAL") != null
                        && "vertical".equalsIgnoreCase((String)attrMap.get("PRO_VAL"))) {
                    //图例的排布，默认为水平
                    option.legend().orient(Orient.vertical);
                    continue;
                }

                // Grid offsets take the raw PRO_VAL object, so a stored number or a percentage
                // string passes through as given. The same applies to y, x2, y2, width and height.
                if ("grid.x".equalsIgnoreCase((String)attrMap.get("PRO_CODE")) && attrMap.get("PRO_VAL") != null) {
                    //grid 图表的左侧距离
                    option.grid().x(attrMap.get("PRO_VAL"));
                    continue;
                }
                if ("grid.y".equalsIgnoreCase((String)attrMap.get("PRO_CODE")) && attrMap.get("PRO_VAL") != null) {
                    //grid 图表的顶侧距离
                    option.grid().y(attrMap.get("PRO_VAL"));
                    continue;
                }
                if ("grid.x2".equalsIgnoreCase((String)attrMap.get("PRO_CODE")) && attrMap.get("PRO_VAL") != null) {
                    //grid 图表的右侧距离
                    option.grid().x2(attrMap.get("PRO_VAL"));
                    continue;
                }
                if ("grid.y2".equalsIgnoreCase((String)attrMap.get("PRO_CODE")) && attrMap.get("PRO_VAL") != null) {
                    //grid 图表的底侧距离
                    option.grid().y2(attrMap.get("PRO_VAL"));
                    continue;
                }

                // This branch matches the code gird.backgroundColor as spelled, in any case, so
                // only a row carrying that code sets the grid background. The width branch below
                // likewise matches gird.width.
                if ("gird.backgroundColor".equalsIgnoreCase((String)attrMap.get("PRO_CODE"))
                        && attrMap.get("PRO_VAL") != null) {
                    //背景色
                    option.grid().backgroundColor(attrMap.get("PRO_VAL").toString());
                    continue;
                }

                if ("grid.borderWidth".equalsIgnoreCase((String)attrMap.get("PRO_CODE"))
                        && attrMap.get("PRO_VAL") != null) {
                    //grid 边框宽度
                    option.grid().borderWidth(Integer.valueOf(attrMap.get("PRO_VAL").toString()));
                    continue;
                }
                if ("grid.borderColor".equalsIgnoreCase((String)attrMap.get("PRO_CODE"))
                        && attrMap.get("PRO_VAL") != null) {
                    //grid 边框颜色
                    option.grid().borderColor(attrMap.get("PRO_VAL").toString());
                    continue;
                }
                if ("gird.width".equalsIgnoreCase((String) attrMap.get("PRO_CODE")) && attrMap.get("PRO_VAL") != null) {
                    //grid 宽度
                    option.grid().width(attrMap.get("PRO_VAL"));
                    continue;
                }
                if ("grid.height".equalsIgnoreCase((String)attrMap.get("PRO_CODE")) && attrMap.get("PRO_VAL") != null) {
                    //grid 高度
                    option.grid().height(attrMap.get("PRO_VAL"));
                    continue;
                }

                // Only Y enables zoom. Each zoom branch below is independent, so its settings are
                // written even when no row enables zoom.
                if ("dataZoom.show".equalsIgnoreCase((String)attrMap.get("PRO_CODE"))
                        && attrMap.get("PRO_VAL") != null && "Y".equalsIgnoreCase(attrMap.get("PRO_VAL").toString())) {
                    //是否开启区域缩放
                    option.dataZoom().show(true);
                    continue;
                }

                if ("dataZoom.orient".equalsIgnoreCase((String)attrMap.get("PRO_CODE"))
                        && attrMap.get("PRO_VAL") != null && "vertical".equalsIgnoreCase(attrMap.get("PRO_VAL").toString())) {
                    //缩放时 水平还是垂直
                    option.dataZoom().orient(Orient.vertical);
                    continue;
                }
                if ("dataZoom.backgroundColor".equalsIgnoreCase((String)attrMap.get("PRO_CODE"))
                        && attrMap.get("PRO_VAL") != null) {
                    //dataZoom 背景色
                    option.dataZoom().backgroundColor(attrMap.get("PRO_VAL").toString());
                    continue;
                }
                if ("dataZoom.fillerColor".equalsIgnoreCase((String)attrMap.get("PRO_CODE"))
                        && attrMap.get("PRO_VAL") != null) {
                    //dataZoom 填充色
                    option.dataZoom().fillerColor(attrMap.get("PRO_VAL").toString());
                    continue;
                }
                // start and end must be whole numbers. They are passed on as given, with no range
                // check and no check that start is below end.
                if ("dataZoom.start".equalsIgnoreCase((String)attrMap.get("PRO_CODE"))
                        && attrMap.get("PRO_VAL") != null) {
                    //dataZoom 开始
                    option.dataZoom().start(Integer.valueOf(attrMap.get("PRO_VAL").toString()));
                    continue;
                }
                if ("dataZoom.end".equalsIgnoreCase((String)attrMap.get("PRO_CODE"))
                        && attrMap.get("PRO_VAL") != null) {
                    //dataZoom 结束
                    option.dataZoom().end(Integer.valueOf(attrMap.get("PRO_VAL").toString()));
                    continue;
                }

                // The axis.* codes are shared by both axes. When xAxis is a ValueAxis, a matching
                // row is applied to x and the continue skips the y block, so with two value axes,
                // axis.min=0 sets only x. The y block applies such a row only when xAxis is not a
                // ValueAxis: for example a category x axis with a value y axis, or a null xAxis,
                // since instanceof is false for null.
                if(xAxis instanceof ValueAxis){
                    //x轴
                    if ("axis.min".equalsIgnoreCase((String)attrMap.get("PRO_CODE"))
                            && attrMap.get("PRO_VAL") != null) {
                        //axis 刻度最小值
                        ((ValueAxis) xAxis).min(Integer.valueOf(attrMap.get("PRO_VAL").toString()));

                        continue;
                    }
                    if ("axis.max".equalsIgnoreCase((String)attrMap.get("PRO_CODE"))
                            && attrMap.get("PRO_VAL") != null) {
                        //axis 刻度最大值
                        ((ValueAxis) xAxis).max(Integer.valueOf(attrMap.get("PRO_VAL").toString()));

                        continue;
                    }

                    // Uses case-sensitive equals, so only uppercase Y turns scale on and "y" is
                    // ignored. The y-axis block below follows the same rule.
                    if ("axis.scale".equalsIgnoreCase((String)attrMap.get("PRO_CODE"))
                            && attrMap.get("PRO_VAL") != null && "Y".equals(attrMap.get("PRO_VAL").toString())) {
                        //脱离0值比例，也就说，一定是从数据最小值开始
                        ((ValueAxis) xAxis).scale(true);

                        continue;
                    }
                    if ("axis.splitNumber".equalsIgnoreCase((String)attrMap.get("PRO_CODE"))
                            && attrMap.get("PRO_VAL") != null) {
                        //坐标轴分割间距数
                        ((ValueAxis) xAxis).splitNumber(Integer.valueOf(attrMap.get("PRO_VAL").toString()));
                        continue;
                    }
                }
                //y轴
                if(yAxis instanceof ValueAxis){
                    if ("axis.min".equalsIgnoreCase((String)attrMap.get("PRO_CODE"))
                            && attrMap.get("PRO_VAL") != null) {
                        //axis 刻度最小值
                        ((ValueAxis) yAxis).min(Integer.valueOf(attrMap.get("PRO_VAL").toString()));
                        continue;
                    }
                    if ("axis.max".equalsIgnoreCase((String)attrMap.get("PRO_CODE"))
                            && attrMap.get("PRO_VAL") != null) {
                        //axis 刻度最大值
                        ((ValueAxis) yAxis).max(Integer.valueOf(attrMap.get("PRO_VAL").toString()));
                        continue;
                    }

                    if ("axis.scale".equalsIgnoreCase((String)attrMap.get("PRO_CODE"))
                            && attrMap.get("PRO_VAL") != null && "Y".equals(attrMap.get("PRO_VAL").toString())) {
                        //脱离0值比例，也就说，一定是从数据最小值开始
                        ((ValueAxis) yAxis).scale(true);
                        continue;
                    }
                    if ("axis.splitNumber".equalsIgnoreCase((String)attrMap.get("PRO_CODE"))
                            && attrMap.get("PRO_VAL") != null) {
                        //坐标轴分割间距数
                        ((ValueAxis) yAxis).splitNumber(Integer.valueOf(attrMap.get("PRO_VAL").toString()));
                        continue;
                    }
                }
            }

        }
    }


    /**
     * Subclasses set chart-type-specific options here. The parameter order differs from
     * setPublicProperty, with chartAttrList last and chartPropertyList untyped, so callers must
     * pass arguments in this order.
     */
    public abstract void setPrivateProperty(PlatformChartService platformChartService, HashMap moudleMap, List chartPropertyList,
                                            GsonOption option, Axis<?> xAxis,Axis<?> yAxis, List<HashMap> chartAttrList) throws Exception;


}
