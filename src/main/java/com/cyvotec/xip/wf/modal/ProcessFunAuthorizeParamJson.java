/*
 * Binds JSON with two arrays, processData and funData, through Jackson; unknown JSON properties
 * are skipped instead of raising an error.
 */
package com.cyvotec.xip.wf.modal;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ProcessFunAuthorizeParamJson {
  /**
   * Raw ArrayList, so element types are not fixed here.
   */
  private ArrayList processData;
  private ArrayList funData;

  public ArrayList getProcessData() {
    return processData;
  }

  public void setProcessData(ArrayList processData) {
    this.processData = processData;
  }

  public ArrayList getFunData() {
    return funData;
  }

  public void setFunData(ArrayList funData) {
    this.funData = funData;
  }
}
