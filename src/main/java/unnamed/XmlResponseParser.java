/*
 * Parses one XML response body with the DOM parser and hands the result to an ItemActionListener.
 * parseResponse first rewrites quote entities inside CDATA sections and parses the text. It then
 * picks a reader from the root element's name or, for other roots, from each child's tag. The
 * readers walk the DOM recursively and copy element text into fields of a result object, into
 * HashMaps appended to its lists, or into static AppConfig fields. Node trees go through
 * parseNode, whose return shape depends on each node's type attribute and the mode given at
 * construction. In mode 1, parseNode instead fills pendingNodes and pendingSideNodes, which
 * parseResponse then stores in the application object.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.brimenia.MyApplication;
import com.brimenia.comic.control.NodeInfo;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Turns one XML response into the object handed to listener.onResult. A parse failure or a
 * missing root element is reported through onFailure(null, 5) instead. mode chooses the result
 * shape for Node trees. One instance keeps state between parses in pendingNodes, pendingSideNodes
 * and language.
 */
public class XmlResponseParser {
	/**
	 * Set once per parser. parseNode and the Node branch of parseResponse read it to choose a
	 * result shape, for example 1 to collect into the pending lists or 14 to page type-0 nodes.
	 */
	private final int mode;
	/**
	 * When mode is 1 the Node branch casts this to an Activity whose application is a
	 * MyApplication. readPluginsUpdate also passes it to ClientUtils.
	 */
	private Context context;
	/**
	 * Only the AuthSubscriptionRsp branch reads it, to look up the productID response header.
	 */
	private HttpRequest httpRequest;
	/**
	 * May be null: every callback is guarded, so with no listener a parse still updates AppConfig
	 * or the application object where those branches apply.
	 */
	private final ItemActionListener listener;
	/**
	 * Written by readLocalizedValue when it meets a language element, and read there for later
	 * value elements. It is not reset, so it carries over from one name or description element,
	 * and from one parse, to the next.
	 */
	private String language = null;
	/**
	 * Type-4 NodeInfo objects collected by parseNode when mode is 1. parseResponse passes this
	 * same list to MyApplication.setCachedItems.
	 */
	public ArrayList pendingNodes = new ArrayList();
	/**
	 * Type-5 NodeInfo objects collected by parseNode when mode is 1. parseResponse passes this
	 * same list to MyApplication.setPendingItems.
	 */
	public ArrayList pendingSideNodes = new ArrayList();
	/**
	 * DOTALL lets a section span line breaks. The reluctant .*? ends each match at the first ]]>,
	 * so two sections in one response match separately instead of as one span covering the text
	 * between them.
	 */
	private static final Pattern CDATA_SECTION = Pattern.compile("<!\\[CDATA\\[.*?\\]\\]>", Pattern.DOTALL);

	public XmlResponseParser(Context context, HttpRequest httpRequest,
			ApiRequest request, ItemActionListener listener, int mode) {

		this.httpRequest = httpRequest;
		this.context = context;
		this.listener = listener;
		this.mode = mode;
	}

	/**
	 * selected matters only for GetChapterListRsp children, whose SearchResult carries it to the
	 * listener.
	 */
	public void parseResponse(InputStream source, String encoding,
			boolean selected) {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Both features sit in one try, so if the first setFeature throws, the second is not
		// attempted.
		try {
			// responses come from the network, so external entities are not resolved
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception ex) {
			// the parser does not support these features
		}
		DocumentBuilder db;
		Document doc;
		Element element;
		try {
			db = factory.newDocumentBuilder();
			// The whole stream is read into a string first so the two entities can be replaced
			// with literal characters before the text is parsed again. The parser decodes them
			// itself everywhere but in CDATA sections, so only those are changed.
			String response = StreamUtil.readString(source);
			// Example: <![CDATA[say &quot;hi&quot;]]> becomes <![CDATA[say "hi"]]>.
			// appendReplacement and appendTail copy the text outside CDATA unchanged.
			Matcher cdata = CDATA_SECTION.matcher(response);
			StringBuffer decoded = new StringBuffer();
			while (cdata.find()) {
				// quoteReplacement is needed because appendReplacement would otherwise read any $
				// or backslash in the section text as a group reference or an escape.
				cdata.appendReplacement(decoded, Matcher.quoteReplacement(cdata.group().replace("&quot;", "\"").replace("&apos;", "'")));
			}
			// appendTail copies everything after the last match. With no CDATA at all the loop
			// never runs, and this returns the whole response unchanged.
			response = cdata.appendTail(decoded).toString();
			InputStream instream = StreamUtil.toStream(response);
			doc = db.parse(instream);
			element = doc.getDocumentElement();
		} catch (Exception ex) {
			ex.printStackTrace();
			if (listener != null) {
				listener.onFailure(null, 5);
			}
			return;
		}

		if (element == null) {
			if (listener != null) {
				listener.onFailure(null, 5);
			}
			return;
		}

		// Only the root's direct children are examined here; deeper levels are left to the reader
		// that each branch calls.
		final NodeList children1 = element.getChildNodes();
		Node child1;
		String targetUrl, tag, parentTag, text;
		// A root without children gets onResult(null) rather than the error code.
		if (children1 == null || children1.getLength() <= 0) {
			if (listener != null) {
				listener.onResult(null);
			}
			return;
		}

		// Text nodes and elements with no child nodes are skipped before any dispatch. A known
		// root is therefore handled at its first element child that has content, and if every
		// element child is empty the loop ends without calling the listener.
		for (int i = 0; i < children1.getLength(); i++) {
			child1 = children1.item(i);
			tag = child1.getNodeName();
			if (tag == null || tag.equals("#text")) { continue; }
			Node first = child1.getFirstChild();
			if (first == null) { continue; }
			text = first.getNodeValue();
			if (text != null) { text = text.trim(); }
			// parentTag is always the root element's name, because child1 comes from the root's
			// own child list. It is the same on every pass, and each known-root branch returns on
			// the first pass that reaches it.
			parentTag = child1.getParentNode().getNodeName();
			
			if ("QueryCategoryContentsRsp".equals(parentTag)) {
				BookDetail detail = new BookDetail();
				// The known-root readers get the whole children1 list, not child1, so they see
				// every child of the root, including those before the child that triggered the
				// dispatch.
				readCategoryContents(children1, detail);
				if (listener != null) {
					listener.onResult(detail);
				}
				return;
			} else if ("WorksRecommendedRsp".equals(parentTag)) {
				NodeData data = new NodeData();
				readWorksRecommended(children1, data);
				if (listener != null) {
					listener.onResult(data);
				}
				return;
			} else if ("AdvertisementRsp".equals(parentTag)) {
				DownloadResponse response = new DownloadResponse();
				readAdvertisements(children1, response);
				if (listener != null) {
					listener.onResult(response);
				}
				return;
			} else if ("SubScriptionListRsp".equals(parentTag)) {
				EpisodeGroup e = new EpisodeGroup();
				readSubscriptionList(children1, e);
				if (listener != null) {
					listener.onResult(e);
				}
				return;
			} else if ("FeedbackRsp".equals(parentTag)) {
				ResponseStatus m = new ResponseStatus();
				readFeedback(children1, m);
				if (listener != null) {
					listener.onResult(m);
				}
				return;
			} else if ("AuthenticateUserRsp".equals(parentTag)) {
				LoginResponse r = new LoginResponse();
				readAuthenticateUser(children1, r);
				if (listener != null) {
					listener.onResult(r);
				}
				return;
			} else if ("AuthSubscriptionRsp".equals(parentTag)) {
				TaskInfo task = new TaskInfo();
				// The header value is set first, so a productID element in the body, read next by
				// readAuthSubscription, replaces it.
				NameValuePair nvp = httpRequest
						.findResponseHeader("productID");
				if (nvp != null) {
					task.productId = nvp.getValue();
				}
				readAuthSubscription(children1, task);
				if (listener != null) {
					listener.onResult(task);
				}
				return;
			} else if ("SubscribeProductRsp".equals(parentTag)) {
				ApiResult result = new ApiResult();
				// This branch passes child1 instead of children1. The reader therefore looks for
				// dmhUrl, resultCode and resultMessage inside the root's first element child that
				// has content, not among the root's own children.
				readSubscribeProduct(child1, result);
				if (listener != null) {
					listener.onResult(result);
				}
				return;
			} else if ("LastPageRecommendRsp".equals(parentTag)) {
				ChapterInfo page = new ChapterInfo();
				readLastPageRecommend(children1, page);
				if (listener != null) {
					listener.onResult(page);
				}
				return;
			} else {
				// Here the root name matches none of the known responses, so each element child is
				// dispatched by its own tag. Branches without a return keep the loop going, so a
				// root with several such children makes one onResult call per child, in
				// document order.
				if ("Node".equals(tag)) {
					// In mode 1 the returned object is ignored. What matters is that the walk adds
					// type-4 and type-5 NodeInfo objects to pendingNodes and pendingSideNodes.
					Object obj = parseNode(child1, new NodeInfo(), 0);
					if (mode == 1) {
						// Both lists must be non-empty. A tree with type-4 nodes but no type-5
						// node, or the reverse, reports null and stores nothing. Because the lists
						// are instance fields, entries from an earlier parse by this instance also
						// count.
						if (pendingNodes.size() == 0 || pendingSideNodes.size() == 0) {
							if (listener != null) {
								listener.onResult(null);
							}
							return;
						}
						// The cast requires context to be an Activity whose application is a
						// MyApplication. The same list objects are passed on.
						MyApplication ma = (MyApplication) ((Activity) context).getApplication();
						ma.setCachedItems(pendingNodes);
						ma.setPendingItems(pendingSideNodes);
						if (listener != null) {
							listener.onResult(0);
						}
					} else if (listener != null) {
						listener.onResult(obj);
					}
					return;
				} else if ("ContentInfoList".equals(tag)) { // comicId, contentName, contentId, chapterId, chapterName
					// The values go to static AppConfig fields rather than into a result object,
					// so the listener gets only the constant 0.
					readContentIdentifiers(child1);
					if (listener != null) {
						listener.onResult(0);
					}
				} else if ("Resource".equals(tag)) {
					ResourceResponse resource = new ResourceResponse();
					readResourceInfo(child1, resource);
					if (listener != null) {
						listener.onResult(resource);
					}
				} else if ("GetConsumeHistoryListRsp".equals(tag)) {
					ItemInfo info = new ItemInfo();
					readConsumeHistory(child1, info);
					if (listener != null) {
						listener.onResult(info);
					}
				} else if ("GetCatalogSubscriptionListRsp".equals(tag)) {
					ItemGroup group = new ItemGroup();
					readCatalogSubscriptions(child1, group);
					if (listener != null) {
						listener.onResult(group);
					}
				} else if ("GetChapterListRsp".equals(tag)) {
					SearchResult result = new SearchResult();
					readChapterList(child1, result);
					if (listener != null) {
						result.selected = selected;
						listener.onResult(result);
					}
				} else if ("currentBook".equals(tag)) {
					// nothing to report for the current book
				} else if ("PluginsUpdate".equals(tag)) {
					ChapterRef ref = new ChapterRef();
					readPluginsUpdate(child1, ref);
					if (listener != null) {
						listener.onResult(ref);
					}
				} else if ("message".equals(tag)) {
					// message, AddUserBookmark and leaveWord each yield the string built by
					// readTextResult, which may be empty but is never null.
					targetUrl = readTextResult(child1);
					if (listener != null) {
						listener.onResult(targetUrl);
					}
				} else if ("AddUserBookmark".equals(tag)) {
					targetUrl = readTextResult(child1);
					if (listener != null) {
						listener.onResult(targetUrl);
					}
				} else if ("leaveWord".equals(tag)) {
					targetUrl = readTextResult(child1);
					if (listener != null) {
						listener.onResult(targetUrl);
					}
				} else {
					// Any other tag ends dispatch. readCharging is given the root element, not
					// child1, so it scans all of the root's children. The method returns after
					// this one result even if later children have known tags.
					ChargeInfo charge = new ChargeInfo();
					readCharging(element, charge, 0);
					if (listener != null) {
						listener.onResult(charge);
					}
					return;
				}
			}
		}
	}

	/**
	 * Takes the text between the first [ and ], drops its leading zeros, wraps it in the two fixed
	 * characters, and appends the next bracketed group with its brackets. Example: "[007]abc[x]"
	 * gives index 0, end 4, part2 "007", index2 8, end2 10 and title "[x]". k stops at 2, so the
	 * result is the prefix, "7", the suffix and "[x]". The first group must hold a character other
	 * than 0; an empty or all-zero group makes substring throw StringIndexOutOfBoundsException.
	 */
	public static String formatChapterTitle(String s) {
		int index = s.indexOf("[");
		int end = s.indexOf("]", index + 1);
		int index2 = s.indexOf("[", end + 1);
		int end2 = s.indexOf("]", index2 + 1);
		String title = "";
		String part2 = s.substring(index + 1, end);
		// With no second [, title stays empty and end2 is not used.
		if (index2 != -1) {
			title = s.substring(index2, end2 + 1);
		}
		String ch;
		int k = 0;
		do {
			ch = part2.substring(k, k + 1);
			if (ch.equals("0")) {
				k++;
			}
		} while (ch.equals("0"));
		return "\u7b2c" + part2.substring(k) + "\u8bdd" + title;
	}

	/**
	 * Example: "0042" moves k past two zeros and returns "42". Only leading zeros go, so "4020"
	 * comes back unchanged. The string must contain a character other than 0: for "", or for "000"
	 * once k reaches 3, substring(k, k + 1) throws StringIndexOutOfBoundsException.
	 */
	public static String stripLeadingZeros(String s) {
		int k = 0;
		String ch;
		do {
			ch = s.substring(k, k + 1);
			if (ch.equals("0")) {
				k++;
			}
		} while (ch.equals("0"));
		return s.substring(k);
	}
	
	/**
	 * Reads one level of parent's children and keeps only dmhUrl, resultCode and resultMessage. A
	 * repeated tag overwrites the earlier value.
	 */
	private void readSubscribeProduct(Node parent, ApiResult result) {
		final NodeList children = parent.getChildNodes();
		Node child;
		String tag;
		for (int i = 0; i < children.getLength(); i++) {
			child = children.item(i);
			tag = child.getNodeName();
			if (tag == null || tag.equals("#text")) { continue; }
			Node first = child.getFirstChild();
			if (first == null) { continue; }
			String value = first.getNodeValue();
			if (value != null) { value = value.trim(); }
			if ("dmhUrl".equals(tag)) {
				// dmhUrl joins the values of all its child nodes, untrimmed, so a URL split into
				// text and CDATA pieces comes back whole. Element children have null values and
				// are skipped.
				NodeList parts = child.getChildNodes();
				StringBuffer sb = new StringBuffer();
				String text;
				for (int j = 0; j < parts.getLength(); j++) {
					text = parts.item(j).getNodeValue();
					if (text != null) {
						sb.append(text);
					}
				}
				result.dmhUrl = sb.toString();
			} else if ("resultCode".equals(tag)) {
				result.resultCode = value;
			} else if ("resultMessage".equals(tag)) {
				result.resultMessage = value;
			}
		}
	}

	/**
	 * Recurses into productInfoExtends and result with the same task, so their fields land on one
	 * object. When a tag appears at several levels, the one read last in document order wins.
	 */
	private void readAuthSubscription(final NodeList children, TaskInfo task) {
		Node child;
		for (int i = 0; i < children.getLength(); i++) {
			child = children.item(i);
			String tag = child.getNodeName();
			if (tag == null || tag.equals("#text")) { continue; }
			Node first = child.getFirstChild();
			if (first == null) { continue; }
			String value = first.getNodeValue();
			if (value != null) { value = value.trim(); }
			if ("productInfoExtends".equals(tag) || "result".equals(tag)) {
				readAuthSubscription(child.getChildNodes(), task);
			} else if ("rentFee".equals(tag)) {
				task.rentFee = value;
			} else if ("productID".equals(tag)) {
				task.productId = value;
			} else if ("contentCode".equals(tag)) {
				task.contentCode = value;
			} else if ("dmhUrl".equals(tag)) {
				NodeList parts = child.getChildNodes();
				StringBuffer sb = new StringBuffer();
				String text;
				for (int j = 0; j < parts.getLength(); j++) {
					text = parts.item(j).getNodeValue();
					if (text != null) {
						sb.append(text);
					}
				}
				task.dmhUrl = sb.toString();
			} else if ("resultCode".equals(tag)) {
				task.resultCode = value;
			} else if ("resultMessage".equals(tag)) {
				task.resultMessage = value;
			}
		}
	}

	/**
	 * Only result elements are read. A second result element overwrites the code and message of
	 * the first.
	 */
	private void readFeedback(final NodeList children, ResponseStatus m) {
		Node child;
		for (int i = 0; i < children.getLength(); i++) {
			child = children.item(i);
			String tag = child.getNodeName();
			if (tag == null || tag.equals("#text")) { continue; }
			Node first = child.getFirstChild();
			if (first == null) { continue; }
			String value = first.getNodeValue();
			if (value != null) { value = value.trim(); }
			if ("result".equals(tag)) {
				readFeedbackResult(child, m);
			}
		}
	}

	/**
	 * result and userProfile are read into the same LoginResponse. resultCode and resultMessage
	 * come only from the result element.
	 */
	private void readAuthenticateUser(final NodeList children,
                                    LoginResponse r) {
		Node child;
		for (int i = 0; i < children.getLength(); i++) {
			child = children.item(i);
			String tag = child.getNodeName();
			if (tag == null || tag.equals("#text")) { continue; }
			Node first = child.getFirstChild();
			if (first == null) { continue; }
			String value = first.getNodeValue();
			if (value != null) { value = value.trim(); }
			if ("result".equals(tag)) {
				readUserResult(child, r);
			} else if ("userProfile".equals(tag)) {
				readUserProfile(child, r);
			}
		}
	}
	
	/**
	 * Flattens userBasicProfile and userID by recursing with the same LoginResponse, so ID and
	 * type under userID sit beside the basic fields. Values are trimmed, and a repeated tag keeps
	 * the last value in document order.
	 */
	private void readUserProfile(Node parent, LoginResponse r) {
		NodeList children = parent.getChildNodes();
		Node child;
		String tag, value, trimmed;
		if (children != null && children.getLength() > 0) {
			for (int i = 0; i < children.getLength(); i++) {
				child = children.item(i);
				tag = child.getNodeName();
				if (tag == null || tag.equals("#text")) { continue; }
				Node first = child.getFirstChild();
				if (first == null) { continue; }
				value = first.getNodeValue();
				// When the tag has nested elements, first is an element whose value is null, so
				// trimmed stays null.
				if (value == null) { trimmed = null; }	
				else { trimmed = value.trim(); }
				if ("userBasicProfile".equals(tag)) {
					readUserProfile(child, r);
				} else if ("address".equals(tag)) {
					r.address = trimmed;
				} else if ("birthDate".equals(tag)) {
					r.birthDate = trimmed;
				} else if ("gender".equals(tag)) {
					r.gender = trimmed;
				} else if ("payType".equals(tag)) {
					r.payType = trimmed;
				} else if ("provinceId".equals(tag)) {
					r.provinceId = trimmed;
				} else if ("userBrand".equals(tag)) {
					r.userBrand = trimmed;
				} else if ("userEMail".equals(tag)) {
					r.userEMail = trimmed;
				} else if ("userID".equals(tag)) {
					readUserProfile(child, r);
				} else if ("ID".equals(tag)) {
					r.id = trimmed;
				} else if ("type".equals(tag)) {
					r.type = trimmed;
				} else if ("userName".equals(tag)) {
					r.userName = trimmed;
				} else if ("userState".equals(tag)) {
					r.userState = trimmed;
				} else if ("userType".equals(tag)) {
					r.userType = trimmed;
				} else if ("zipCode".equals(tag)) {
					r.zipCode = trimmed;
				}
			}
		}
	}
	
	/**
	 * Reads one level only, so a resultCode or resultMessage nested deeper is not seen.
	 */
	private void readUserResult(Node parent, LoginResponse r) {
		NodeList children = parent.getChildNodes();
		Node child;
		String tag, value, trimmed;
		if (children != null && children.getLength() > 0) {
			for (int i = 0; i < children.getLength(); i++) {
				child = children.item(i);
				tag = child.getNodeName();
				if (tag == null || tag.equals("#text")) { continue; }
				Node first = child.getFirstChild();
				if (first == null) { continue; }
				value = first.getNodeValue();
				if (value == null) { trimmed = null; }	
				else { trimmed = value.trim(); }
				if ("resultCode".equals(tag)) {
					r.resultCode = trimmed;
				} else if ("resultMessage".equals(tag)) {
					r.resultMessage = trimmed;
				}
			}
		}
	}
	
	/**
	 * Maps resultCode to m.code and resultMessage to m.message, both trimmed.
	 */
	private void readFeedbackResult(Node parent, ResponseStatus m) {
		NodeList children = parent.getChildNodes();
		Node child;
		String tag, value, trimmed;
		if (children != null && children.getLength() > 0) {
			for (int i = 0; i < children.getLength(); i++) {
				child = children.item(i);
				tag = child.getNodeName();
				if (tag == null || tag.equals("#text")) { continue; }
				Node first = child.getFirstChild();
				if (first == null) { continue; }
				value = first.getNodeValue();
				if (value == null) { trimmed = null; }	
				else { trimmed = value.trim(); }
				if ("resultCode".equals(tag)) {
					m.code = trimmed;
				} else if ("resultMessage".equals(tag)) {
					m.message = trimmed;
				}
			}
		}
	}

	// SubScriptionListRsp
	private void readSubscriptionList(final NodeList children,
                                    EpisodeGroup e) {
		Node child;
		for (int i = 0; i < children.getLength(); i++) {
			child = children.item(i);
			String tag = child.getNodeName();
			if (tag == null || tag.equals("#text")) { continue; }
			Node first = child.getFirstChild();
			if (first == null) { continue; }
			String value = first.getNodeValue();
			if (value != null) { value = value.trim(); }
			if ("result".equals(tag)) {
				// Both readers start with a null map. Only readSubscriptionInfos later creates
				// maps, one per SubScriptionInfo.
				readSubscriptionResult(child, e, null);
			} else if ("SubScriptionInfoList".equals(tag)) {
				readSubscriptionInfos(child, e, null);
			}
		}
	}

	/**
	 * Runs at two depths. On the list, item is null and the method only creates one map per
	 * SubScriptionInfo. On each SubScriptionInfo it stores the four known fields in that map. A
	 * field placed directly in the list is dropped because item is null there.
	 */
	private void readSubscriptionInfos(Node parent,
                                     EpisodeGroup e,
                                     HashMap item) {
		NodeList children = parent.getChildNodes();
		Node child;
		String tag, value, trimmed;
		HashMap temp;

		if (children != null && children.getLength() > 0) {
			for (int i = 0; i < children.getLength(); i++) {
				child = children.item(i);
				tag = child.getNodeName();
				if (tag == null || tag.equals("#text")) { continue; }
				Node first = child.getFirstChild();
				if (first == null) { continue; }
				value = first.getNodeValue();
				if (value == null) { trimmed = null; }	
				else { trimmed = value.trim(); }

				// The map is filled before it is added. A SubScriptionInfo with no child nodes is
				// skipped by the first == null check, so it adds no empty map.
				if ("SubScriptionInfo".equals(tag)) {
					temp = new HashMap();
					readSubscriptionInfos(child, e, temp);
					e.episodes.add(temp);
				} else if ("channelID".equals(tag) || "categoryId".equals(tag)
						|| "subScriptionState".equals(tag)
						|| "subTime".equals(tag)) {
					if (item != null) {
						item.put(tag, trimmed);
					}
				}
			}
		}
	}

	/**
	 * resultCode is stored as e.id and resultMessage as e.name; no other field of the group is set
	 * here.
	 */
	private void readSubscriptionResult(Node parent,
                                      EpisodeGroup e, HashMap temp) {
		NodeList children = parent.getChildNodes();
		Node child;
		String tag, value, trimmed;
		if (children != null && children.getLength() > 0) {
			for (int i = 0; i < children.getLength(); i++) {
				child = children.item(i);
				tag = child.getNodeName();
				if (tag == null || tag.equals("#text")) { continue; }
				Node first = child.getFirstChild();
				if (first == null) { continue; }
				value = first.getNodeValue();
				if (value == null) { trimmed = null; }	
				else { trimmed = value.trim(); }
				if ("resultCode".equals(tag)) {
					e.id = trimmed;
				} else if ("resultMessage".equals(tag)) {
					e.name = trimmed;
				}
			}
		}
	}

	private void readAdvertisements(final NodeList children,
                                  DownloadResponse r) {
		Node child;
		for (int i = 0; i < children.getLength(); i++) {
			child = children.item(i);
			String tag = child.getNodeName();
			if (tag == null || tag.equals("#text")) { continue; }
			Node first = child.getFirstChild();
			if (first == null) { continue; }
			String value = first.getNodeValue();
			if (value != null) { value = value.trim(); }
			if ("advertisementList".equals(tag)) {
				readAdvertisementItems(child, r, null);
			} else if ("advertisementGloble".equals(tag)) {
				readAdvertisementGroup(child, r, null);
			} else if ("result".equals(tag)) {
				readAdvertisementResult(child, r, null);
			}
		}
	}

	/**
	 * Follows the same two-level pattern as readSubscriptionInfos. Each advertisement element gets
	 * a new map, which the recursive call fills before it is appended to r.advertisements in
	 * document order.
	 */
	private void readAdvertisementItems(Node parent,
                                      DownloadResponse r, HashMap temp) {
		NodeList children = parent.getChildNodes();
		Node child;
		String tag, value, trimmed;
		HashMap item;
		if (children != null && children.getLength() > 0) {
			for (int i = 0; i < children.getLength(); i++) {
				child = children.item(i);
				tag = child.getNodeName();
				if (tag == null || tag.equals("#text")) { continue; }
				Node first = child.getFirstChild();
				if (first == null) { continue; }
				value = first.getNodeValue();
				if (value == null) { trimmed = null; }	
				else { trimmed = value.trim(); }
				if ("advertisement".equals(tag)) {
					item = new HashMap();
					readAdvertisementItems(child, r, item);
					r.advertisements.add(item);
				} else if ("img".equals(tag)
						|| "imggotoUrl".equals(tag)
						|| "sort".equals(tag)
						|| "time".equals(tag)
						|| "type".equals(tag)
						|| "id".equals(tag)
						|| "des".equals(tag)
						|| "desgotoUrl".equals(tag)) {
					// The parent check keeps only fields that sit directly inside an advertisement
					// element. The same tags placed directly under advertisementList are ignored.
					String childNode = child.getParentNode().getNodeName();
					if ("advertisement".equals(childNode)) {
						if (temp != null) {
							temp.put(tag, trimmed);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Stores the global settings on r as trimmed strings, with no number conversion. A missing tag
	 * leaves its field as it was.
	 */
	private void readAdvertisementGroup(Node parent,
            DownloadResponse r, HashMap temp) {
		NodeList children = parent.getChildNodes();
		Node child;
		String tag, value, trimmed;

		if (children != null && children.getLength() > 0) {
			for (int i = 0; i < children.getLength(); i++) {
				child = children.item(i);
				tag = child.getNodeName();
				if (tag == null || tag.equals("#text")) { continue; }
				Node first = child.getFirstChild();
				if (first == null) { continue; }
				value = first.getNodeValue();
				if (value == null) { trimmed = null; }	
				else { trimmed = value.trim(); }
				if ("groupPage".equals(tag)) {
					r.groupPage = trimmed;
				} else if ("groupTime".equals(tag)) {
					r.groupTime = trimmed;
				} else if ("isRandom".equals(tag)) {
					r.isRandom = trimmed;
				} else if ("maxNum".equals(tag)) {
					r.maxNum = trimmed;
				} else if ("reiterationTime".equals(tag)) {
					r.reiterationTime = trimmed;
				}
			}
		}
	}
	
	/**
	 * Copies resultCode and resultMessage, trimmed, into r.
	 */
	private void readAdvertisementResult(Node parent,
            DownloadResponse r, HashMap temp) {
		NodeList children = parent.getChildNodes();
		Node child;
		String tag, value, trimmed;

		if (children != null && children.getLength() > 0) {
			for (int i = 0; i < children.getLength(); i++) {
				child = children.item(i);
				tag = child.getNodeName();
				if (tag == null || tag.equals("#text")) { continue; }
				Node first = child.getFirstChild();
				if (first == null) { continue; }
				value = first.getNodeValue();
				if (value == null) { trimmed = null; }	
				else { trimmed = value.trim(); }
				if ("resultCode".equals(tag)) {
					r.resultCode = trimmed;
				} else if ("resultMessage".equals(tag)) {
					r.resultMessage = trimmed;
				}
			}
		}
	}
	
	// WorksRecommendedRsp
	private void readWorksRecommended(final NodeList children,
                                    NodeData data) {
		Node child;
		for (int i = 0; i < children.getLength(); i++) {
			child = children.item(i);
			String tag = child.getNodeName();
			if (tag == null || tag.equals("#text")) { continue; }
			Node first = child.getFirstChild();
			if (first == null) { continue; }
			String value = first.getNodeValue();
			if (value != null) { value = value.trim(); }
			if ("result".equals(tag)) {
				readWorksRecommendedResult(child, data, null);
			} else if ("WorksRecommendedList".equals(tag)) {
				readWorksRecommendedItems(child, data, null);
			}
		}
	}

	/**
	 * Each WorksRecommendedInfo becomes one map of the six book fields, appended to data.children.
	 * The parent check drops those fields anywhere else.
	 */
	private void readWorksRecommendedItems(Node parent, NodeData data,
			HashMap temp) {
		NodeList children = parent.getChildNodes();
		Node child;
		String tag, value, trimmed;
		HashMap item;
		if (children != null && children.getLength() > 0) {
			for (int i = 0; i < children.getLength(); i++) {
				child = children.item(i);
				tag = child.getNodeName();
				if (tag == null || tag.equals("#text")) { continue; }
				Node first = child.getFirstChild();
				if (first == null) { continue; }
				value = first.getNodeValue();
				if (value == null) { trimmed = null; }	
				else { trimmed = value.trim(); }
				if ("WorksRecommendedInfo".equals(tag)) {
					item = new HashMap();
					readWorksRecommendedItems(child, data, item);
					data.children.add(item);
				} else if ("bookAuthor".equals(tag)
						|| "bookContentId".equals(tag)
						|| "bookCoverUrl".equals(tag)
						|| "bookDes".equals(tag)
						|| "bookName".equals(tag)
						|| "bookPath".equals(tag)) {
					String childNode = child.getParentNode().getNodeName();
					if ("WorksRecommendedInfo".equals(childNode)) {
						if (temp != null) {
							temp.put(tag, trimmed);
						}
					}
				}
			}
		}

	}

	/**
	 * resultCode is stored in data.name and resultMessage in data.type.
	 */
	private void readWorksRecommendedResult(Node parent, NodeData data,
			HashMap temp) {
		NodeList children = parent.getChildNodes();
		Node child;
		String tag, value, trimmed;
		if (children != null && children.getLength() > 0) {
			for (int i = 0; i < children.getLength(); i++) {
				child = children.item(i);
				tag = child.getNodeName();
				if (tag == null || tag.equals("#text")) { continue; }
				Node first = child.getFirstChild();
				if (first == null) { continue; }
				value = first.getNodeValue();
				if (value == null) { trimmed = null; }	
				else { trimmed = value.trim(); }
				if ("resultCode".equals(tag)) {
					data.name = trimmed;
				} else if ("resultMessage".equals(tag)) {
					data.type = trimmed;
				}
			}
		}

	}

	/**
	 * Stores resultCode, resultMsg and totalSize directly, trimmed, and passes category and
	 * viewContent to their own readers.
	 */
	private void readCategoryContents(final NodeList children, BookDetail detail) {
		Node child;
		for (int i = 0; i < children.getLength(); i++) {
			child = children.item(i);
			String tag = child.getNodeName();
			if (tag == null || tag.equals("#text")) { continue; }
			Node first = child.getFirstChild();
			if (first == null) { continue; }
			String value = first.getNodeValue();
			if (value != null) { value = value.trim(); }
			if ("resultCode".equals(tag)) {
				detail.resultCode = value;
			} else if ("resultMsg".equals(tag)) {
				detail.resultMsg = value;
			} else if ("category".equals(tag)) {
				readCategoryItems(child, detail, null);
			} else if ("totalSize".equals(tag)) {
				detail.totalSize = value;
			} else if ("viewContent".equals(tag)) {
				readContentDetail(child, detail);
			}
		}
	}

	/**
	 * Fields placed directly in category fill detail.author and then detail.cover, in document
	 * order, whatever their tag. With <name>A</name><categoryId>7</categoryId>, author becomes "A"
	 * and cover becomes "7", and a third field is dropped. Inside a categoryleaf, or a content
	 * element within one, the fields go into that leaf's map instead.
	 */
	private void readCategoryItems(Node parent, BookDetail detail,
			HashMap temp) {
		NodeList children = parent.getChildNodes();
		Node child;
		String tag, value, trimmed;
		HashMap item;
		if (children != null && children.getLength() > 0) {
			for (int i = 0; i < children.getLength(); i++) {
				child = children.item(i);
				tag = child.getNodeName();
				if (tag == null || tag.equals("#text")) { continue; }
				Node first = child.getFirstChild();
				if (first == null) { continue; }
				value = first.getNodeValue();
				if (value == null) { trimmed = null; }	
				else { trimmed = value.trim(); }
				if ("categoryleaf".equals(tag)) {
					item = new HashMap();
					readCategoryItems(child, detail, item);
					detail.chapters.add(item);
				} else if ("name".equals(tag)
						|| "categoryId".equals(tag)
						|| "chargeMode".equals(tag)
						|| "fileSize".equals(tag)) {
					String childNode = child.getParentNode().getNodeName();
					if ("category".equals(childNode)) {
						// author and cover are filled only while null, so values set by an earlier
						// category element are not replaced.
						if (detail.author == null) {
							detail.author = trimmed;
						} else if (detail.cover == null) {
							detail.cover = trimmed;
						}
					} else if ("content".equals(childNode)
							|| "categoryleaf".equals(childNode)) {
						if (temp != null) {
							temp.put(tag, trimmed);
						}
					}
				} else if ("content".equals(tag)) {
					// content passes temp through unchanged, so its fields join the enclosing
					// leaf's map. Directly under category, temp is null and they are discarded.
					readCategoryItems(child, detail, temp);
				}
			}
		}
	}

	/**
	 * Recurses into content and comicSeries with the same detail, so their fields share one set of
	 * targets. name and description go through the language rule in readLocalizedValue; every
	 * other value is stored trimmed.
	 */
	private void readContentDetail(Node parent, BookDetail detail) {
		NodeList children = parent.getChildNodes();
		Node child;
		String tag, value, trimmed;

		if (children != null && children.getLength() > 0) {
			for (int i = 0; i < children.getLength(); i++) {
				child = children.item(i);
				tag = child.getNodeName();
				if (tag == null || tag.equals("#text")) { continue; }
				Node first = child.getFirstChild();
				if (first == null) { continue; }
				value = first.getNodeValue();
				if (value == null) { trimmed = null; }	
				else { trimmed = value.trim(); }
				if ("content".equals(tag)) {
					readContentDetail(child, detail);
				} else if ("author".equals(tag)) {
					detail.authorName = trimmed;
				} else if ("newCategory".equals(tag)) {
					readNewCategory(child, detail);
				} else if ("name".equals(tag) || "description".equals(tag)) {
					readLocalizedValue(tag, child, detail);
				} else if ("comicSeries".equals(tag)) {
					readContentDetail(child, detail);
				} else if ("comicSeriesCategory".equals(tag)) {
					detail.seriesCategory = trimmed;
				} else if ("serialiseStatus".equals(tag)) {
					detail.serialiseStatus = trimmed;
				} else if ("contentCode".equals(tag)) {
					detail.contentCode = trimmed;
				} else if ("iconUrl".equals(tag)) {
					detail.iconUrl = trimmed;
				} else if ("voiceFileUrl".equals(tag)) {
					detail.voiceFileUrl = trimmed;
				}

			}
		}
	}

	/**
	 * Copies every element child into detail.extras, keyed by its tag, with trimmed text. A
	 * repeated tag keeps the last value, and an element with no child nodes adds no key.
	 */
	private void readNewCategory(Node parent, BookDetail detail) {
		NodeList nodes = parent.getChildNodes();
		Node child;
		String tag, value, trimmed;
		if (nodes != null && nodes.getLength() > 0) {
			for (int i = 0; i < nodes.getLength(); i++) {
				child = nodes.item(i);
				tag = child.getNodeName();
				if (tag == null || tag.equals("#text")) { continue; }
				Node first = child.getFirstChild();
				if (first == null) { continue; }
				value = first.getNodeValue();
				if (value == null) { trimmed = null; }	
				else { trimmed = value.trim(); }
				detail.extras.put(tag, trimmed);
			}
		}
	}

	// the "value" entries are taken only while the last seen language is "zh"
	private void readLocalizedValue(String field, Node parent, BookDetail detail) {
		NodeList children = parent.getChildNodes();
		Node child;
		String childTag, value, trimmed;

		if (children != null && children.getLength() > 0) {
			for (int i = 0; i < children.getLength(); i++) {
				child = children.item(i);
				childTag = child.getNodeName();
				if (childTag == null || childTag.equals("#text")) { continue; }
				Node first = child.getFirstChild();
				if (first == null) { continue; }
				value = first.getNodeValue();
				if (value == null) { trimmed = null; }	
				else { trimmed = value.trim(); }

				// Order matters. In <name><language>zh</language><value>X</value></name> the name
				// becomes X. If value comes before language, it is judged by the language left
				// over from an earlier element or parse.
				if ("value".equals(childTag)) {
					if ("zh".equals(language)) {
						if ("name".equals(field)) {
							detail.name = trimmed;
						} else if ("description".equals(field)) {
							detail.description = trimmed;
						}
					}
				} else if ("language".equals(childTag)) {
					// language is never cleared here, so a later element with no language child
					// inherits this value.
					language = trimmed;
				}
			}
		}
	}

	/**
	 * block selects the target fields: 0 for the root or a charge element, 1 inside payCount, 2 inside
	 * payMonth. description, linkName and link go to the first* fields only when block is 1. Every
	 * other value, including 0, writes the second* fields, so a later block overwrites an earlier
	 * one.
	 */
	private void readCharging(Node node, ChargeInfo charge, int block) {
		NodeList children = node.getChildNodes();
		Node child;
		String nodeName;
		if (children != null && children.getLength() > 0) {
			for (int j = 0; j < children.getLength(); j++) {
				child = children.item(j);
				nodeName = child.getNodeName();
				if (nodeName == null || nodeName.equals("#text")) { continue; }
				Node first = child.getFirstChild();
				if (first == null) { continue; }
				if (nodeName.equals("greeting")) {
					// greeting and remark keep their text untrimmed.
					charge.greeting = first.getNodeValue();
				} else if (nodeName.equals("remark")) {
					charge.remark = first.getNodeValue();
				} else if (nodeName.equals("charge")) {
					readCharging(child, charge, 0);
				} else if (nodeName.equals("payCount")) {
					readCharging(child, charge, 1);
				} else if (nodeName.equals("payMonth")) {
					readCharging(child, charge, 2);
				} else if (nodeName.equals("description")) {
					String value = first.getNodeValue();
					if (block == 1) {
						charge.firstDescription = value;
					} else {
						charge.secondDescription = value;
					}
				} else if (nodeName.equals("linkName")) {
					String value = first.getNodeValue();
					if (block == 1) {
						charge.firstLinkName = value;
					} else {
						charge.secondLinkName = value;
					}
				} else if (nodeName.equals("link")) {
					// link joins the values of all its child nodes, so text split across CDATA
					// sections comes back as one string. It is not trimmed.
					NodeList parts = child.getChildNodes();
					String value = "";
					for (int k = 0; k < parts.getLength(); k++) {
						value += parts.item(k).getNodeValue();
					}
					if (block == 1) {
						charge.firstLink = value;
					} else {
						charge.secondLink = value;
					}
				}
			}
		}
	}

	/**
	 * Builds the string in document order from two sources: the parent's own text nodes,
	 * untrimmed, and the first child of each result element. Example: <message>
	 * ok<result>1</result></message> gives " ok1". With no children the result is the empty
	 * string.
	 */
	private String readTextResult(Node parent) {
		final NodeList children = parent.getChildNodes();
		Node child;
		String nodeName;
		StringBuffer sb = new StringBuffer();
		if (children != null && children.getLength() > 0) {
			for (int i = 0; i < children.getLength(); i++) {
				child = children.item(i);
				nodeName = child.getNodeName();
				if ("#text".equals(nodeName)) {
					sb.append(child.getNodeValue());
				} else if ("result".equals(nodeName) && child.getFirstChild() != null) {
					sb.append(child.getFirstChild().getNodeValue());
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Writes static AppConfig fields, which the whole process shares. A tag missing from the
	 * response leaves its previous value in place, which may come from an earlier response.
	 */
	private void readContentIdentifiers(Node node) {
		String nodeName = node.getNodeName();
		if (nodeName == null || nodeName.equals("#text")) { return; }
		NodeList children = node.getChildNodes();
		Node child;
		String childName, trimmed;
		for (int i = 0; i < children.getLength(); i++) {
			child = children.item(i);
			childName = child.getNodeName();
			if (childName == null || childName.equals("#text")) { continue; }
			Node first = child.getFirstChild();
			if (first == null) { continue; }
			trimmed = first.getNodeValue();
			if ("comicId".equals(childName)) {
				AppConfig.comicId = (trimmed == null ? null : trimmed.trim());
			} else if ("contentName".equals(childName)) {
				AppConfig.contentName = (trimmed == null ? null : trimmed.trim());
			} else if ("contentId".equals(childName)) {
				AppConfig.contentId = (trimmed == null ? null : trimmed.trim());
			} else if ("chapterName".equals(childName)) {
				AppConfig.chapterName = (trimmed == null ? null : trimmed.trim());
			} else if ("chapterId".equals(childName)) {
				AppConfig.chapterId = (trimmed == null ? null : trimmed.trim());
			}
		}
	}

	/**
	 * Recurses with the same resource into the wrappers BlockContentList, LastestChapter,
	 * VolumnInfoList, VolumnInfo and ChapterInfoList, so their scalar children write the same
	 * fields and the last one in document order wins. Each BlockContent and each ChapterInfo
	 * becomes one map from readChapterInfo, appended in document order.
	 */
	private void readResourceInfo(Node node, ResourceResponse resource) {
		String nodeName = node.getNodeName();
		if (nodeName == null || nodeName.equals("#text")) { return; }
		NodeList children = node.getChildNodes();
		Node child;
		String childName, trimmed;
		HashMap map;
		for (int i = 0; i < children.getLength(); i++) {
			child = children.item(i);
			childName = child.getNodeName();
			if (childName == null || childName.equals("#text")) { continue; }
			Node first = child.getFirstChild();
			if (first == null) { continue; }
			// trimmed holds the raw first-child value here; each branch below trims it when
			// storing.
			trimmed = first.getNodeValue();
			if ("authorID".equals(childName)) {
				resource.authorID = (trimmed == null ? null : trimmed.trim());
			} else if ("authorName".equals(childName)) {
				resource.authorName = (trimmed == null ? null : trimmed.trim());
			} else if ("BlockContentList".equals(childName)) {
				readResourceInfo(child, resource);
			} else if ("BlockContent".equals(childName)) {
				map = readChapterInfo(child);
				resource.blockContents.add(map);
			} else if ("superBigLogo".equals(childName)) {
				resource.superBigLogo = (trimmed == null ? null : trimmed.trim());
			} else if ("bigLogo".equals(childName)) {
				resource.bigLogo = (trimmed == null ? null : trimmed.trim());
			} else if ("chargeDesc".equals(childName)) {
				resource.chargeDesc = (trimmed == null ? null : trimmed.trim());
			} else if ("clickValue".equals(childName)) {
				resource.clickValue = (trimmed == null ? null : trimmed.trim());
			} else if ("cmid".equals(childName)) {
				resource.cmid = (trimmed == null ? null : trimmed.trim());
			} else if ("contentID".equals(childName)) {
				resource.contentID = (trimmed == null ? null : trimmed.trim());
			} else if ("contentName".equals(childName)) {
				resource.contentName = (trimmed == null ? null : trimmed.trim());
			} else if ("terminalCatalogId".equals(childName)) {
				resource.terminalCatalogId = (trimmed == null ? null : trimmed.trim());
			} else if ("ctlgNodeId".equals(childName)) {
				resource.ctlgNodeId = (trimmed == null ? null : trimmed.trim());
			} else if ("description".equals(childName)) {
				resource.description = (trimmed == null ? null : trimmed.trim());
			} else if ("isFinished".equals(childName)) {
				resource.isFinished = (trimmed == null ? null : trimmed.trim());
			} else if ("isSerial".equals(childName)) {
				// isSerial is true only when the trimmed text is exactly "true". Any other text,
				// such as "TRUE" or "1", gives false.
				resource.isSerial = "true".equals(trimmed.trim());
			} else if ("LastestChapter".equals(childName)) {
				readResourceInfo(child, resource);
			} else if ("chapterName".equals(childName)) {
				resource.chapterName = (trimmed == null ? null : trimmed.trim());
			} else if ("chapterID".equals(childName)) {
				resource.chapterID = (trimmed == null ? null : trimmed.trim());
			} else if ("link".equals(childName)) {
				// link is built from all child nodes and then trimmed.
				NodeList parts = child.getChildNodes();
				String value = "";
				for (int j = 0; j < parts.getLength(); j++) {
					value += parts.item(j).getNodeValue();
				}
				resource.link = (value == null ? null : value.trim());
			} else if ("longDescription".equals(childName)) {
				resource.longDescription = (trimmed == null ? null : trimmed.trim());
			} else if ("smallLogo".equals(childName)) {
				resource.smallLogo = (trimmed == null ? null : trimmed.trim());
			} else if ("VolumnInfoList".equals(childName)) {
				readResourceInfo(child, resource);
			} else if ("VolumnInfo".equals(childName)) {
				readResourceInfo(child, resource);
			} else if ("ChapterInfoList".equals(childName)) {
				readResourceInfo(child, resource);
			} else if ("ChapterInfo".equals(childName)) {
				map = readChapterInfo(child);
				resource.chapterInfos.add(map);
			}
		}
	}

	/**
	 * Recurses into ConsumeRecordList with the same info. Each ConsumeRecord becomes one map in
	 * info.items, and the four totals are stored as trimmed strings.
	 */
	private void readConsumeHistory(Node node, ItemInfo info) {
		String nodeName = node.getNodeName();
		if (nodeName == null || nodeName.equals("#text")) { return; }
		NodeList children = node.getChildNodes();
		Node child;
		String childName, trimmed;
		HashMap map;
		for (int i = 0; i < children.getLength(); i++) {
			child = children.item(i);
			childName = child.getNodeName();
			if (childName == null || childName.equals("#text")) { continue; }
			Node first = child.getFirstChild();
			if (first == null) { continue; }
			trimmed = first.getNodeValue();
			if ("ConsumeRecordList".equals(childName)) {
				readConsumeHistory(child, info);
			} else if ("ConsumeRecord".equals(childName)) {
				map = readConsumeRecord(child);
				info.items.add(map);
			} else if ("couponInfo".equals(childName)) {
				info.couponInfo = (trimmed == null ? null : trimmed.trim());
			} else if ("totalCouponFee".equals(childName)) {
				info.totalCouponFee = (trimmed == null ? null : trimmed.trim());
			} else if ("totalFee".equals(childName)) {
				info.totalFee = (trimmed == null ? null : trimmed.trim());
			} else if ("totalRecordCount".equals(childName)) {
				info.totalRecordCount = (trimmed == null ? null : trimmed.trim());
			}
		}
	}

	/**
	 * CatalogInfoList and RecommendCatalogInfo are both walked with the same group, so catalogs
	 * from either land in group.items in document order. Recommend2 fills title and Recommend5
	 * fills subtitle.
	 */
	private void readCatalogSubscriptions(Node node, ItemGroup group) {
		String nodeName = node.getNodeName();
		if (nodeName == null || nodeName.equals("#text")) { return; }
		NodeList children = node.getChildNodes();
		Node child;
		String childName, trimmed;
		HashMap map;
		for (int i = 0; i < children.getLength(); i++) {
			child = children.item(i);
			childName = child.getNodeName();
			if (childName == null || childName.equals("#text")) { continue; }
			Node first = child.getFirstChild();
			if (first == null) { continue; }
			trimmed = first.getNodeValue();
			if ("CatalogInfoList".equals(childName)
					|| "RecommendCatalogInfo".equals(childName)) {
				readCatalogSubscriptions(child, group);
			} else if ("CatalogInfo".equals(childName)) {
				map = readCatalogInfo(child);
				group.items.add(map);
			} else if ("Recommend2".equals(childName)) {
				group.title = (trimmed == null ? null : trimmed.trim());
			} else if ("Recommend5".equals(childName)) {
				group.subtitle = (trimmed == null ? null : trimmed.trim());
			} else if ("totalRecordCount".equals(childName)) {
				group.totalRecordCount = (trimmed == null ? null : trimmed.trim());
			}
		}
	}

	/**
	 * Text nodes are not filtered by name, but they have no children, so the first == null check
	 * skips them. Only the six known tags are stored, each trimmed and keyed by its own tag.
	 */
	private HashMap readConsumeRecord(Node node) {
		HashMap id = new HashMap();
		NodeList children = node.getChildNodes();
		Node child;
		String nodeName;
		for (int i = 0; i < children.getLength(); i++) {
			child = children.item(i);
			nodeName = child.getNodeName();
			if (nodeName == null) { continue; }
			Node first = child.getFirstChild();
			if (first == null) { continue; }
			if (nodeName.equals("chargeMode")) {
				id.put("chargeMode", first.getNodeValue().trim());
			} else if (nodeName.equals("contentID")) {
				id.put("contentID", first.getNodeValue().trim());
			} else if (nodeName.equals("contentName")) {
				id.put("contentName", first.getNodeValue().trim());
			} else if (nodeName.equals("couponFee")) {
				id.put("couponFee", first.getNodeValue().trim());
			} else if (nodeName.equals("fee")) {
				id.put("fee", first.getNodeValue().trim());
			} else if (nodeName.equals("time")) {
				id.put("time", first.getNodeValue().trim());
			}
		}
		return id;
	}

	/**
	 * Uses the same pattern as readConsumeRecord, storing six catalog tags, trimmed, under their
	 * own names.
	 */
	private HashMap readCatalogInfo(Node node) {
		HashMap id = new HashMap();
		NodeList children = node.getChildNodes();
		Node child;
		String nodeName;
		for (int i = 0; i < children.getLength(); i++) {
			child = children.item(i);
			nodeName = child.getNodeName();
			if (nodeName == null) { continue; }
			Node first = child.getFirstChild();
			if (first == null) { continue; }
			if (nodeName.equals("catalogID")) {
				id.put("catalogID", first.getNodeValue().trim());
			} else if (nodeName.equals("catalogName")) {
				id.put("catalogName", first.getNodeValue().trim());
			} else if (nodeName.equals("fee")) {
				id.put("fee", first.getNodeValue().trim());
			} else if (nodeName.equals("image")) {
				id.put("image", first.getNodeValue().trim());
			} else if (nodeName.equals("parentCatalogID")) {
				id.put("parentCatalogID", first.getNodeValue().trim());
			} else if (nodeName.equals("parentCatalogName")) {
				id.put("parentCatalogName", first.getNodeValue().trim());
			}
		}
		return id;
	}

	/**
	 * Serves both chapter and content records: chapterID and contentID both map to the key id, and
	 * chapterName and contentName both map to name. When both of a pair appear, the later one in
	 * document order wins. Example: <chapterID>3</chapterID><contentID>9</contentID> leaves id as
	 * "9".
	 */
	private HashMap readChapterInfo(Node node) {
		HashMap id = new HashMap();
		NodeList children = node.getChildNodes();
		Node child;
		String nodeName;
		for (int i = 0; i < children.getLength(); i++) {
			child = children.item(i);
			nodeName = child.getNodeName();
			if (nodeName == null) { continue; }
			Node first = child.getFirstChild();
			if (first == null) { continue; }
			if (nodeName.equals("chapterID")) {
				id.put("id", first.getNodeValue().trim());
			} else if (nodeName.equals("chapterName")) {
				id.put("name", first.getNodeValue().trim());
			} else if (nodeName.equals("type")) {
				id.put("type", first.getNodeValue().trim());
			} else if (nodeName.equals("link")) {
				// link joins its child node values before trimming, so a URL split by a CDATA
				// section is kept whole.
				NodeList parts = child.getChildNodes();
				String trimmed = "";
				for (int j = 0; j < parts.getLength(); j++) {
					trimmed += parts.item(j).getNodeValue();
				}
				id.put("link", trimmed.trim());
			} else if (nodeName.equals("contentID")) {
				id.put("id", first.getNodeValue().trim());
			} else if (nodeName.equals("contentName")) {
				id.put("name", first.getNodeValue().trim());
			}
		}
		return id;
	}
	
	/**
	 * The containers recurse into the same result, so chapterName, chapterId and updateTime hold
	 * the values of the last chapter read. These values are stored untrimmed.
	 */
	public void readChapterList(Node node, SearchResult result) {	
		String nodeName = node.getNodeName();
		if (nodeName == null || nodeName.equals("#text")) { return; }
		NodeList children = node.getChildNodes();
		Node child;
		String childName;

		if (children != null && children.getLength() > 0) {
			for (int i = 0; i < children.getLength(); i++) {
				child = children.item(i);
				childName = child.getNodeName();
				if (childName == null || childName.equals("#text")) { continue; }
				Node first = child.getFirstChild();
				if (first == null) { continue; }

				if (childName.equals("LastestChapter")) {
					readChapterList(child, result);
				} else if (childName.equals("chapterName")) {
					result.chapterName = first.getNodeValue();
				} else if (childName.equals("chapterId")) {
					result.chapterId = first.getNodeValue();
				} else if (childName.equals("link")) {
					// link is joined from all child nodes and left untrimmed, unlike in
					// readChapterInfo, which trims.
					NodeList parts = child.getChildNodes();
					String value = "";
					for (int n = 0; n < parts.getLength(); n++) {
						value += parts.item(n).getNodeValue();
					}
					result.link = value;
				} else if (childName.equals("updateTime")) {
					result.updateTime = first.getNodeValue();
				} else if (childName.equals("totalRecordCount")) {
					// Surrounding spaces are dropped; a non-numeric totalRecordCount leaves count as
					// it was.
					try {
						result.count = Integer.parseInt(first.getNodeValue().trim());
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				} else if (childName.equals("VolumnInfoList")) {
					readChapterList(child, result);
				} else if (childName.equals("VolumnInfo")) {
					readChapterList(child, result);
				} else if (childName.equals("ChapterInfoList")) {
					readChapterList(child, result);
				} else if (childName.equals("ChapterInfo")) {
					// Every ChapterInfo under the wrappers, at any depth, is appended to
					// result.entries in document order.
					HashMap map = readChapterInfo(child);
					result.entries.add(map);
				}
			}
		}
	}

	/**
	 * Reads resultCode and resultMsg untrimmed, and hands previouscategory and nextcategory to
	 * readCategoryNav with sides 2 and 3. Null or empty input returns without touching page.
	 */
	public void readLastPageRecommend(NodeList children, ChapterInfo page) {
		if (children == null || children.getLength() <= 0) { return; }
		Node child;
		String nodeName;
		for (int i = 0; i < children.getLength(); i++) {
			child = children.item(i);
			nodeName = child.getNodeName();
			if (nodeName == null || nodeName.equals("#text")) { continue; }
			Node first = child.getFirstChild();
			if (first == null) { continue; }
			if (nodeName.equals("resultCode")) {
				page.resultCode = first.getNodeValue();
			} else if (nodeName.equals("resultMsg")) {
				page.resultMsg = first.getNodeValue();
			} else if (nodeName.equals("previouscategory")) {
				readCategoryNav(child, page, 2);
			} else if (nodeName.equals("nextcategory")) {
				readCategoryNav(child, page, 3);
			}
		}
	}

	// side 2 fills the previous category, side 3 the next one
	private void readCategoryNav(Node node, ChapterInfo page, int side) {
		NodeList children = node.getChildNodes();
		Node child;
		String nodeName;
		
		if (children == null || children.getLength() <= 0) { return; }
		for (int j = 0; j < children.getLength(); j++) {
			child = children.item(j);
			nodeName = child.getNodeName();
			if (nodeName == null || nodeName.equals("#text")) { continue; }
			Node first = child.getFirstChild();
			if (first == null) { continue; }
			// A side other than 2 or 3 stores nothing. Values are stored untrimmed.
			if (nodeName.equals("categoryId")) {
				if (side == 2) {
					page.previousChapterId = first.getNodeValue();
				} else if (side == 3) {
					page.nextChapterId = first.getNodeValue();
				}
			} else if (nodeName.equals("name")) {
				if (side == 2) {
					page.previousChapterName = first.getNodeValue();
				} else if (side == 3) {
					page.nextChapterName = first.getNodeValue();
				}
			}
		}	
	}

	private void readPluginsUpdate(Node node, ChapterRef ref) {
		NodeList children = node.getChildNodes();
		Node child;
		String nodeName;
		
		if (children == null || children.getLength() <= 0) { return; }
		for (int i = 0; i < children.getLength(); i++) {
			child = children.item(i);
			nodeName = child.getNodeName();
			if (nodeName == null || nodeName.equals("#text")) { continue; }
			Node first = child.getFirstChild();
			if (first == null) { continue; }
			// compel, version and fileurl are each taken from the first child node's text. version
			// and fileurl are not trimmed.
			if (nodeName.equals("compel")) {
				String compel = first.getNodeValue();
				// Empty compel text leaves ref.compel unchanged.
				if (compel != null && compel.length() > 0) {
					ref.compel = NumberParser.parseIntOrDefault(compel.trim(), 0);
				}
			} else if (nodeName.equals("version")) {
				ref.version = first.getNodeValue();
			} else if (nodeName.equals("fileurl")) {
				ref.fileUrl = first.getNodeValue();
			} else if (nodeName.equals("NoUpdate")) {
				String noUpdate = first.getNodeValue();
				// "true" puts the installed app's versionName into ref.version. A version element
				// later in the document overwrites it; one earlier is overwritten by it.
				if ("true".equals(noUpdate)) {
					ref.version = ClientUtils.getPackageInfo(context).versionName;
				}
			}
		}
	}

	/**
	 * Builds the result depth-first. Attributes are read into ni, each nested node is parsed into
	 * its own NodeInfo with its non-null result collected in children, and then ni.type and mode
	 * choose what this level returns. Because the switch runs after the child loop, in mode 1 a
	 * nested type-4 or type-5 node is queued before its ancestors. position receives the index
	 * among the parent's node children.
	 */
	public Object parseNode(Node node, NodeInfo ni, int position) {
		// This check is case-sensitive, while the loop below compares lowercased names. A nested
		// element spelled "Node" is parsed, but one spelled "node" returns null here at once: it
		// adds nothing to children yet still advances index.
		if ("node".equals(node.getNodeName())) {
			return null;
		}

		// Attributes are read first so that ni.type, totalSubnode and the other counts are set
		// before the switch uses them.
		readNodeAttributes(node, ni);
		ArrayList children = new ArrayList();

		NodeList nodeList = node.getChildNodes();
		Node child;
		String nodeName;
		Object object;

		for (int i = 0, index = 0; i < nodeList.getLength(); i++) {
			child = nodeList.item(i);
			nodeName = child.getNodeName();
			if (nodeName == null || nodeName.equals("#text")) { continue; }
			// Lowercasing makes the match case-insensitive, so <ImgUrl> and <imgurl> both set
			// ni.imgUrl.
			nodeName = nodeName.toLowerCase();

			Node first = child.getFirstChild();
			// An element with no child nodes is skipped, so an empty nested node yields no result
			// and does not advance index.
			if (first == null) { continue; }

			if (nodeName.equals("node")) {
				NodeInfo tempNi = new NodeInfo();
				object = parseNode(child, tempNi, index);
				if (object != null) {
					children.add(object);
				}
				index++;
			} else if (nodeName.equals("name")) {
				ni.name = first.getNodeValue();
			} else if (nodeName.equals("imgurl")) {
				ni.imgUrl = first.getNodeValue();
			} else if (nodeName.equals("description")) {
				ni.description = first.getNodeValue();
			} else if (nodeName.equals("remarks")) {
				ni.remarks = first.getNodeValue();
			} else if (nodeName.equals("url")) {
				ni.url = first.getNodeValue();
			} else if (nodeName.equals("entity")) {
				readNodeProperties(child, ni);
			} else if (nodeName.equals("piclarge")) {
				ni.picLarge = first.getNodeValue();
			} else if (nodeName.equals("picmiddle")) {
				ni.picMiddle = first.getNodeValue();
			} else if (nodeName.equals("picsmall")) {
				ni.picSmall = first.getNodeValue();
			}
		}

		ArrayList objectArray;

		// the shape of the result depends on the node type and the parse mode
		switch (ni.type) {
		// Example: in mode 14, a type-0 node with totalSubnode 20 and subnodeCountPerPage 10
		// returns [20, 10, children]. With totalSubnode 0, or in any other mode, it returns null.
		case 0:
			if (mode == 14) {
			    if (ni.totalSubnode <= 0) {
			        return null;
			    }
				objectArray = new ArrayList();
                objectArray.add(Integer.valueOf(ni.totalSubnode));
                objectArray.add(Integer.valueOf(ni.subnodeCountPerPage));
				objectArray.add(children);
				return objectArray;
			}
			return null;
		case 4: {
			// In mode 1, ni itself is queued and null is returned, so a parent's children list
			// never holds a type-4 result.
			if (mode == 1) {
				pendingNodes.add(ni);
				return null;
			}
			if (mode == 2 || mode == 3) {
				return children.size() > 0 ? children.get(0) : null;
			}
			if (mode == 4) {
				return children.size() > 0 ? children.get(0) : null;
			}
			// Other modes return the whole children list, or null when it is empty.
			return children.size() > 0 ? children : null;
		}
		case 5: {
			if (mode == 1) {
				pendingSideNodes.add(ni);
				return null;
			}
			if (mode == 2 || mode == 3) {
				// Here the list is returned even when empty, unlike in the type-4 case.
				return children;
			}
			if (mode == 4) {
				return children.size() > 0 ? children.get(0) : null;
			}
			return null;
		}
		case 6: {
			if (mode == 4) {
				return children;
			}
			// Every mode but 4 pairs the node with its children as [ni, children].
			objectArray = new ArrayList();
			objectArray.add(ni);
			objectArray.add(children); 
			return objectArray;
		}
		case 41: {
			if (mode == 5) {
				return ni;
			}
			// Example: mode 7 with totalSubnode 12 returns [12, children].
			if (mode == 7) { 
				objectArray = new ArrayList();
				objectArray.add(new Integer(ni.totalSubnode));
				objectArray.add(children);
				return objectArray;
			}
			if (mode == 4) {
				return children;
			}
			return null;
		}
		case 42:
			return ni;
		// Type 43 returns early only in modes 3, 8 and 4; any other mode falls through to the
		// type-44 shape.
		case 43: {
			if (mode == 3) {
				return ni;
			}
			if (mode == 8) {
				objectArray = new ArrayList();
				objectArray.add(ni);
				objectArray.add(children); 
				return objectArray;
			}
			if (mode == 4) {
				return children;
			}
		}
		// falls through
		case 44: {
			// The result is [ni.name, children]; ni.name is whatever the name element set, if
			// anything.
			String intent = ni.name;
			objectArray = new ArrayList();
			objectArray.add(intent);
			objectArray.add(children); 
			return objectArray;
		}
		default:
			// Unknown types return only the first child's result and drop the rest.
			return children.size() > 0 ? children.get(0) : null;
		}
	}

	/**
	 * Attributes with empty values are skipped, so they leave ni's existing value in place. The
	 * numeric attributes must be decimal integers. Otherwise Integer.parseInt throws
	 * NumberFormatException, which leaves parseNode and, when called from parseResponse, is thrown
	 * past the try that covers parsing.
	 */
	private void readNodeAttributes(Node node, NodeInfo ni) {
		NamedNodeMap nnm = node.getAttributes();
		if (nnm == null) { return; }
		Node nnmItem;
		String nodeName, nodeValue;
		for (int k = 0; k < nnm.getLength(); k++) {
			nnmItem = nnm.item(k);
			nodeName = nnmItem.getNodeName();
			nodeValue = nnmItem.getNodeValue();
			if (nodeName == null) { continue; }
			if (nodeValue == null || nodeValue.length() == 0) { continue; }
			if ("id".equals(nodeName)) {
				ni.id = nodeValue;
			} else if ("pid".equals(nodeName)) {
				ni.pid = nodeValue;
			} else if ("type".equals(nodeName)) {
				ni.type = Integer.parseInt(nodeValue);
			} else if ("style".equals(nodeName)) {
				ni.style = Integer.parseInt(nodeValue);
			} else if ("level".equals(nodeName)) {
				ni.level = Integer.parseInt(nodeValue);
			} else if ("wrap".equals(nodeName)) {
				ni.wrap = Integer.parseInt(nodeValue);
			} else if ("totalSubnode".equals(nodeName)) {
				ni.totalSubnode = Integer.parseInt(nodeValue);
			} else if ("subnodeCountPerPage".equals(nodeName)) {
				ni.subnodeCountPerPage = Integer.parseInt(nodeValue);
			} else if ("isSupportPaging".equals(nodeName)) {
				ni.isSupportPaging = Integer.parseInt(nodeValue);
			} else if ("sequence".equals(nodeName)) {
				ni.sequence = Integer.parseInt(nodeValue);
			} else if ("entityId".equals(nodeName)) {
				ni.entityId = nodeValue;
			}
		}
	}

	/**
	 * Each property element, matched case-insensitively, becomes one map appended to ni.properties
	 * in document order. Other children of entity are ignored.
	 */
	private void readNodeProperties(Node node, NodeInfo ni) {
		NodeList children = node.getChildNodes();
		Node child;
		String nodeName;
		HashMap map;
		for (int i = 0; i < children.getLength(); i++) {
			child = children.item(i);
			nodeName = child.getNodeName();
			if (nodeName == null || nodeName.equals("#text")) { continue; }
			nodeName = nodeName.toLowerCase();
			if (nodeName.equals("property")) {
				map = readPropertyMap(child, ni);
				ni.properties.add(map);
			}
		}
	}

	/**
	 * The wrap attribute is stored first and child elements after, keyed by lowercased tag, so a
	 * child element named wrap replaces the attribute. Example: <property
	 * wrap="1"><Key>a</Key></property> gives {wrap=1, key=a}. Child values are untrimmed, and are
	 * null when the first child is itself an element.
	 */
	private HashMap readPropertyMap(Node node, NodeInfo ni) {
		HashMap map = new HashMap();
		NamedNodeMap nnm = node.getAttributes();
		Node nnmItem;
		String nodeName, nodeValue;
		if (nnm != null) {
			for (int k = 0; k < nnm.getLength(); k++) {
				nnmItem = nnm.item(k);
				nodeName = nnmItem.getNodeName();
				nodeValue = nnmItem.getNodeValue();
				if ("wrap".equals(nodeName)) {
					if (nodeValue != null && nodeValue.length() > 0) {
						map.put("wrap", nodeValue);
					}
				}
			}
		}

		Node child, first;
		String value;
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			child = children.item(i);
			nodeName = child.getNodeName();
			if (nodeName == null || nodeName.equals("#text")) { continue; }
			nodeName = nodeName.toLowerCase();
			first = child.getFirstChild();
			if (first == null) { continue; }
			value = first.getNodeValue();
			map.put(nodeName, value);
		}

		return map;
	}
}
