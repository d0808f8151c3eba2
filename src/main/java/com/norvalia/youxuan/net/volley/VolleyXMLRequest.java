/*
 * Volley request whose result is an XmlPullParser set to read the response body, decoded with the
 * charset from the response headers. Parsing only prepares the parser. Walking the document is
 * left to the listener, which gets the parser through deliverResponse and then deliverXml.
 */
package com.norvalia.youxuan.net.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class VolleyXMLRequest extends Request<XmlPullParser> {

    // 可回调给UI线程处理
    private final Response.Listener<XmlPullParser> listener;

    @Override
    protected void deliverResponse(XmlPullParser response) {
        this.deliverXml(response);
    }

    // 创建VolleyXmlRequest 对象
    public VolleyXMLRequest(int method, String url, Response.Listener<XmlPullParser> listener,
            Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    public VolleyXMLRequest(String url, Response.Listener<XmlPullParser> listener,
            Response.ErrorListener errorListener) {
        this(Method.GET, url, listener, errorListener);
    }

    // 重写 parseNetworkResponse() 方法

    @Override
    protected Response<XmlPullParser> parseNetworkResponse(NetworkResponse response) {
        try {
            // 读取xml
            String xmlString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // 创建 XmlPullParserFactory
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new StringReader(xmlString));
            return Response.success(parser, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (XmlPullParserException e) {
            return Response.error(new ParseError(e));
        }
    }

    /**
     * Protected hook between deliverResponse and the listener, so a subclass can change how the
     * parser is handed over. By default it passes the parser straight to the listener.
     */
    protected void deliverXml(XmlPullParser parser) {
        listener.onResponse(parser);
    }

}
