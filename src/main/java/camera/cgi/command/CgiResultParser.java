/*
 * Reads a camera's XML reply whose root element is CGI_Result into a flat map from each child
 * element's name to its text, then answers lookups by key. parseResponse must run before getValue,
 * because the map is null until then. Each parse replaces the map, so values from an earlier reply
 * never linger. A reply that fails to parse, or whose root has another name, leaves an empty map,
 * so every lookup returns "".
 */
package camera.cgi.command;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

class CgiResultParser {
    /*Container houses the parsed results*/
    private Map<String, String> results = null;

    public CgiResultParser() {
    }

    // Returns the parsed value for the given child key of "CGI_Result",
    // or an empty string if the key is absent.
    public String getValue(String key) {
        // Calling this before parseResponse throws NullPointerException, because results is still
        // null.
        String value = results.get(key);
        return value == null ? "" : value;
    }

    public void parseResponse(String response) {
        // A fresh map is created before parsing, so isParsed turns true even if the parse below
        // fails.
        results = new HashMap<>();

        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            try {
                // Forbidding DOCTYPE declarations stops the reply from defining entities or
                // pulling in external content, on parsers that support this feature.
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
                // parser does not support this feature; entity expansion is still disabled below
            }
            factory.setExpandEntityReferences(false);

            // Extract the populated fields
            Document doc = factory.newDocumentBuilder().parse(new InputSource(new StringReader(response)));
            doc.getDocumentElement().normalize();

            Node cgiResultNode = doc.getDocumentElement();
            if (cgiResultNode == null)
                return;

            String nodeName = cgiResultNode.getNodeName();
            if (nodeName.equals("CGI_Result") == false)
                return;

            if (cgiResultNode.hasChildNodes()) {
                cgiResultNode.hasAttributes();
                NodeList rsNodeList = cgiResultNode.getChildNodes();

                for (int cnt = 0; cnt < rsNodeList.getLength(); cnt++) {
                    Node itemNode = rsNodeList.item(cnt);
                    String key = itemNode.getNodeName();
                    String val = itemNode.getTextContent();
                    // Skips whitespace text nodes between elements. For
                    // "<CGI_Result><result>0</result><devName>cam</devName></CGI_Result>" the map
                    // becomes {result="0", devName="cam"}, and a repeated key keeps its last
                    // value.
                    if (key.equals("#text") == false)
                        results.put(key, val);
                }
            }
        } catch (Exception e) {
            // Any failure, including a null response or malformed XML, drops partial results so
            // callers see only "" values, never half a reply.
            results.clear();
        } finally {
            System.gc();
        }
    }

    public boolean isParsed() {
        // True after any parseResponse call, even a failed one; it says a parse was tried, not
        // that it found any keys.
        return results != null;
    }
}
