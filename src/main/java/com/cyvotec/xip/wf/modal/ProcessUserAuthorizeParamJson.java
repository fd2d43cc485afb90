/*
 * Binds JSON with a process array and a user array through Jackson, skipping unknown properties
 * rather than failing on them.
 */
package com.cyvotec.xip.wf.modal;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.HashMap;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ProcessUserAuthorizeParamJson {

  /**
   * Elements are raw HashMaps, so their keys and values carry no types.
   */
  private ArrayList<HashMap> processData;// 流程数据

  private ArrayList<HashMap> userData;// 人员数据

  public ArrayList<HashMap> getProcessData() {
    return processData;
  }

  public void setProcessData(ArrayList<HashMap> processData) {
    this.processData = processData;
  }

  public ArrayList<HashMap> getUserData() {
    return userData;
  }

  public void setUserData(ArrayList<HashMap> userData) {
    this.userData = userData;
  }

}
