package fr.mileria.teampluto.stimetable.parsing;

import android.util.Log;

import java.io.IOException;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Static helpers that scrape the university timetable site with jsoup. The private constructor
 * throws, so the class is never instantiated.
 */
public class JSoupParser {

    // The system property "stimetable.site" points the app at another address of the site
    private static final String BASE_URL = System.getProperty("stimetable.site", "https://edt.univ-tlse3.fr");

    private JSoupParser() {
        throw new UnsupportedOperationException("Utility Class");
    }

    /**
     * Récupérer les mentions proposés dans une formation de ScienceUPS
     *
     * @param diplome nom de la formation (er: LMD Licence, LMD Master...)
     * @return un dictionnaire contenant les noms et les identifiants des mentions ( null si erreur)
     */
    static public Map<String, String> getMentions(String diplome) {
        // TreeMap keeps the mentions sorted by displayed name. A repeated name keeps the value of
        // its last option.
        SortedMap<String, String> licenceMap = new TreeMap<>();
        try {
            Document document = Jsoup.connect(BASE_URL).timeout(4000).get();
            // diplome goes into the :contains() selector unchanged, and the first select whose
            // text contains it is used. If none matches, first() gives null and children() throws,
            // so the generic handler returns null.
            Element select = document.select("select:contains(" + diplome + ")").first();
            Elements options = select.children();
            for (Element e : options) {
                // Options with an empty value attribute are left out of the map.
                if (!"".equals(e.attr("value"))) {
                    licenceMap.put(e.text(), e.attr("value"));
                }
            }

        } catch (IOException e) {
            Log.println(Log.ERROR, "bug", e.toString());
            licenceMap = null;
        } catch (Exception e) {
            Log.println(Log.ERROR, "bug", e.toString());
            licenceMap = null;
        }
        return licenceMap;
    }

    /**
     * Récupérer les emplois du temps proposés pour un groupe (TD ou CM) d'une mention de ScienceUPS
     *
     * @param url le lien vers la page contenant les groupes à  partir de cet url, l'url sera transformé en url permettant de de récupérer
     *            les emplois du temps associés au groupe (en remplaçant <em>.html</em> par <em>2.html</em>)
     * @return un dictionnaire contenant comme Clé: les noms des groupes et comme valeur: les liens menant vers les emplois du temps ( null si erreur)
     */
    static public Map<String, String> getEDTs(String url) {
        SortedMap<String, String> edtMap = new TreeMap<>();
        // Every ".html" is replaced, e.g. ".../finder.html" becomes ".../finder2.html".
        String path = url.replace(".html", "2.html");
        try {
            Document document = Jsoup.connect(path).timeout(4000).get();
            Elements links = document.select("a.ttlink");
            for (Element e : links) {
                // The key is the link text without its "Groupe: " prefix. Two links with the same
                // group name keep only the last path.
                String mentionTemp = e.text().replace("Groupe: ", "");
                // The href takes the place of "finder2.html" and its extension becomes ".xml",
                // e.g. href "g42.html" gives ".../g42.xml".
                String pathTemp = path.replace("finder2.html", e.attr("href"));
                pathTemp = pathTemp.replace(".html", ".xml");
                edtMap.put(mentionTemp, pathTemp);
            }
        } catch (IOException e) {
            Log.println(Log.ERROR, "JSoup", e.getMessage());
            return null;
        } catch (Exception e) {
            Log.println(Log.ERROR, "bug", e.toString());
            return null;
        }
        Log.println(Log.INFO, "JSoup", edtMap.toString());
        return edtMap;
    }

}
