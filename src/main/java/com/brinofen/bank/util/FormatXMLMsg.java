/*
 * Runs a configured batch formatting step into an empty XML tree and stores the resulting XML text
 * in a field of the current message body. execute reads its arguments and finds the named
 * HiBatchProcess under the config declaration. It runs that process's data node against a copy of
 * the current message whose PlainText head item is a fresh HiXmlETF, then puts the original
 * message back. The filled tree is pretty-printed in the chosen encoding and cut down to the
 * content of its ROOT element, or to everything after the first tag. The XML declaration is
 * optionally kept in front of it.
 */
package com.brinofen.bank.util;

import com.brinofen.atc.bat.HiBatchProcess;
import com.brinofen.atc.common.HiArgUtils;
import com.brinofen.engine.invoke.load.HiDelegate;
import com.brinofen.exception.HiException;
import com.brinofen.hilib.HiATLParam;
import com.brinofen.hilog4j.HiLog;
import com.brinofen.hilog4j.Logger;
import com.brinofen.message.HiMessage;
import com.brinofen.message.HiMessageContext;
import com.brinofen.message.HiXmlETF;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

public class FormatXMLMsg {
	private static final String ARG_CONFIG_NAME = "configName";
	private static final String ARG_FMT_NAME = "fmtName";
	private static final String ARG_FMT_RESULT_NAME = "fmtMsgName";
	private static final String ARG_NEED_HEAD = "needHead";
	private static final String ARG_ENCODING = "encoding";

	private static final String DEFAULT_CONFIG_NAME = "BatFormat";
	private static final String DEFAULT_FMT_RESULT_NAME = "FMTMSG";
	private static final String DEFAULT_ENCODING = "GB2312";

	private Logger log = HiLog.getLogger("BNK_UTIL.trc");

	@SuppressWarnings("unchecked")
	public int execute(HiATLParam args, HiMessageContext ctx) throws HiException {
		// fmtName is the only required argument; every other argument falls back to a default.
		String fmtName = HiArgUtils.getStringNotNull(args, ARG_FMT_NAME);

		String configName = args.get(ARG_CONFIG_NAME);
		// A blank config name also falls back to the default. resultName and encoding fall back
		// only when absent, so an empty string passes through for them.
		if (configName == null || configName.trim().length() <= 0) {
			configName = DEFAULT_CONFIG_NAME;
		}

		String resultName = args.get(ARG_FMT_RESULT_NAME);
		if (resultName == null) {
			resultName = DEFAULT_FMT_RESULT_NAME;
		}

		String encoding = args.get(ARG_ENCODING);
		if (encoding == null) {
			encoding = DEFAULT_ENCODING;
		}

		String needHead = args.get(ARG_NEED_HEAD);
		if (needHead == null) {
			needHead = "N";
		} else {
			// Only Y, ignoring surrounding whitespace, turns the head on; any other value,
			// lowercase y included, counts as N.
			if ("Y".equals(needHead.trim())) {
				needHead = "Y";
			} else {
				needHead = "N";
			}
		}

		HiMessage msg = ctx.getCurrentMsg();
		// Both lookup failures throw the same code with fmtName, whether the config or the format
		// is missing.
		HiDelegate rootObj = (HiDelegate) ctx.getProperty("CONFIGDECLARE", configName);
		if (rootObj == null)
			throw new HiException("220204", fmtName);
		HiBatchProcess pro = (HiBatchProcess) ((HiDelegate) rootObj).getChildsMap().get(fmtName);
		if (pro == null)
			throw new HiException("220204", fmtName);
		// The process writes into the copy's PlainText head item, so xmlRoot collects its output.
		// The finally block restores the original message even when processing throws.
		HiMessage newMsg = new HiMessage(msg);
		HiXmlETF xmlRoot = new HiXmlETF();
		newMsg.setHeadItem("PlainText", xmlRoot);
		ctx.setCurrentMsg(newMsg);
		try {
			pro.getDataNode().process(ctx);
		} finally {
			ctx.setCurrentMsg(msg);
		}

		OutputFormat format = OutputFormat.createPrettyPrint();
		format.setEncoding(encoding);
		String fmtMsg;
		ByteArrayOutputStream byteArrOS = null;
		XMLWriter xmlWriter = null;
		try {
			byteArrOS = new ByteArrayOutputStream();
			xmlWriter = new XMLWriter(byteArrOS, format);
			xmlWriter.write(xmlRoot.getNode().getDocument());
			// The string is decoded with the same encoding the writer declared and used.
			fmtMsg = byteArrOS.toString(encoding);
		} catch (Exception e) {
			throw new HiException(e);
		} finally {
			if (byteArrOS != null) {
				try {
					byteArrOS.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (xmlWriter != null) {
				try {
					xmlWriter.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// head is everything up to and including the first '>'. For '<?xml version="1.0"
		// encoding="GB2312"?>', then '<ROOT>', '<A>1</A>', '</ROOT>', head is the declaration. The
		// body becomes the text between <ROOT> and </ROOT>, with its line breaks and indentation.
		String head = fmtMsg.substring(0, fmtMsg.indexOf(">") + ">".length());
		if (fmtMsg.contains("<ROOT>")) {
			fmtMsg = fmtMsg.substring(fmtMsg.indexOf("<ROOT>") + "<ROOT>".length(), fmtMsg.indexOf("</ROOT>"));
		} else {
			// Without a ROOT element, the body is everything after the first '>', including any
			// leading line break.
			fmtMsg = fmtMsg.substring(fmtMsg.indexOf(">") + ">".length());
		}
		StringBuffer sb = new StringBuffer();
		if ("Y".equals(needHead)) {
			sb.append(head);
		}
		sb.append(fmtMsg);

		if (log.isInfoEnabled()) {
			log.info("\ufffd\ufffd\u02bd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03e2\ufffd\ufffd" + sb.toString());
		}

		// Written to the original message, because the current message was restored above.
		msg.getETFBody().setChildValue(resultName, sb.toString());
		return 0;
	}

	/**
	 * Prints the text between the first abc and lag, the same kind of cut the body uses. For
	 * abcafajflag that is positions 3 to 8, which gives afajf.
	 */
	public static void main(String[] args) {
		String abc = "abcafajflag";
		System.out.println(abc.substring(abc.indexOf("abc") + "abc".length(), abc.indexOf("lag")));
	}

}
