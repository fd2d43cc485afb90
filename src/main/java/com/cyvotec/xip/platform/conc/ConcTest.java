/*
 * Sample Java targets that return result XML with flag 0 and a message built from their String
 * arguments.
 */
package com.cyvotec.xip.platform.conc;

public class ConcTest {

	public String concTest(String name, String msg){
		return "<result><flag>0</flag><msg>"+name+" write "+msg+"</msg></result>";
	}
	
	public String wsTest(String param){
		return "<result><flag>0</flag><msg>"+param+"</msg></result>";
	}
	
}
