/*
 * Builds a QR code image from the URL returned by PlatformUtil.getCasClient and streams it to the
 * response as an inline JPEG named loginQR.jpg.
 */
package com.cyvotec.xip.platform.action;

import com.cyvotec.xip.platform.util.PlatformUtil;
import com.cyvotec.xip.platform.util.QRCodeUtil;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("/xipAction.do")
public class XipAction  {

    /**
     * Instance field, not static, named after the runtime class.
     */
    public Logger log = Logger.getLogger(getClass());
	
    @RequestMapping(params = "method=getLoginQRImg")
    public void getLoginQRImg(HttpServletRequest request, HttpServletResponse response)  throws IOException ,  Exception {
        String loginUrl = PlatformUtil.getCasClient();
        // The headers are set before the output stream is fetched, so they are in place before
        // QRCodeUtil writes the image bytes.
        response.setCharacterEncoding("UTF-8"); 
        response.setContentType("image/jpeg");
        response.setHeader("Content-Disposition", "inline; filename=loginQR.jpg"); 
        QRCodeUtil.encode(loginUrl, response.getOutputStream());  
    } 

}
