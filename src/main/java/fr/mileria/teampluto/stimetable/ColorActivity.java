package fr.mileria.teampluto.stimetable;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import fr.mileria.teampluto.stimetable.database.ColorDAO;

import java.util.Map;

/**
 * Cette classe gere la personnalisation des couleurs des evenements
 * @see com.flask.colorpicker.builder.ColorPickerClickListener
 * @see fr.mileria.teampluto.stimetable.database.ColorDAO
 * @see android.content.DialogInterface
 * @see com.flask.colorpicker.OnColorSelectedListener
 * @see com.flask.colorpicker.builder.ColorPickerDialogBuilder
 */

public class ColorActivity extends AppCompatActivity {

    /** Couleur par defaut **/
    private static final String FFBF80 = "#ffbf80";
    private static final String FFBFBF = "#ffbfbf";


    /** Cette instance permet d'avoir une reference inter-classe pour appeler la methode finish() **/
    private AppCompatActivity activity;

    /** Pour les boutons **/
    private Button bTP;
    private Button bTPne;
    private Button bTD;
    private Button bCours;
    private Button bExamen;
    private Button bConference;
    private Button bReunion;
    private Button bSoutenance;
    private Button bConsultation;
    private Button bCoursTD;
    private Button bControleContinu;
    private Button bInterrogationOrale;
    private Button bDivers;
    private Button bEncadrementProjet;

    /** Accede a la base de donnees SQLite **/
    private ColorDAO dao;
    /** Context **/
    private Context context;

    /** Cette variable sert a stocker la dernier couleur choisi par l'utilisateur **/
    private int selectedColorRGB;
    /** Cette variable sert a stocker la dernier bouton choisi par l'utilisateur **/
    private String selectedButton;

    /**
     * Initialise l'activite
     *
     * @param savedInstanceState InstanceState a passer a la classe mere
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or those calls return null
        // and every later use of the buttons fails.
        setContentView(R.layout.activity_color);

        // Permet d'avoir une reference pour la methode de fermeture de l'activite
        activity = this;
        // Stocke le Context afin de l'utiliser pour creer le DAO
        context = this;
        // Initialise la base de donnees
        dao = new ColorDAO(context);

        // Recherche les boutons de la vue et les associe aux objets instancies
        bTP = (Button) findViewById(R.id.bTP);
        // All fourteen event buttons must be assigned before setColorBackgoundButton runs, because
        // it dereferences each one along with the DAO created just above.
        bTPne = (Button) findViewById(R.id.bTPne);
        bTD = (Button) findViewById(R.id.bTD);
        bCours = (Button) findViewById(R.id.bCours);
        bExamen = (Button) findViewById(R.id.bExamen);
        bConference = (Button) findViewById(R.id.bConference);
        bReunion = (Button) findViewById(R.id.bReunion);
        bConsultation = (Button) findViewById(R.id.bConsultation);
        bSoutenance = (Button) findViewById(R.id.bSoutenance);
        bCoursTD = (Button) findViewById(R.id.bCoursTD);
        bDivers = (Button) findViewById(R.id.bDivers);
        bControleContinu = (Button) findViewById(R.id.bControleContinu);
        bInterrogationOrale = (Button) findViewById(R.id.bInterrogationOrale);
        bEncadrementProjet = (Button) findViewById(R.id.bEncadrementProjet);

        // These two buttons are local because they are only needed here to attach their listeners.
        Button bValidate = (Button) findViewById(R.id.bValidate);
        Button bReset = (Button) findViewById(R.id.bReset);

        // Affiche la couleur enregistree pour chaque bouton
        setColorBackgoundButton();

        // Initialise la couleur RGB a blanc. Il s'agit d'un FallBack au cas
        // ou la variable est appele sans que la couleur soit selectionnee
        selectedColorRGB = Color.WHITE;

        // Dans chaque cas, il s'agit du meme procede :
        // A l'appuie sur le bouton, un Listener d'evenement appel la fonction showColor()
        // Ensuite, selectedButton stock le type d'evenement ou le bouton correspond, afin
        // de passer la bonne couleur a la methode changeColor()
        // La methode changeColor() sera ensuite appele par un AlertDialog dans
        // showColor() quand l'utilisateur confirmera la modification de la couleur pour
        // l'evenement en question
        bTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This key must match, character for character, the case label in changeColor and
                // the key read in setColorBackgoundButton, or the chosen color is silently
                // dropped.
                selectedButton = "TP";
                showColor();
            }
        });
        bTPne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The key is spelled "Tpne" with this casing in every place it is used. Changing
                // it in one place only breaks the match.
                selectedButton = "Tpne";
                showColor();
            }
        });
        bTD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedButton = "TD";
                showColor();
            }
        });
        bCours.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedButton = "COURS";
                showColor();
            }
        });
        bExamen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedButton = "EXAMEN";
                showColor();
            }
        });
        bConference.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedButton = "CONFERENCE";
                showColor();
            }
        });
        bReunion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedButton = "REUNION";
                showColor();
            }
        });
        bConsultation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keys may contain spaces and slashes, as here and in "COURS/TD". They are
                // compared as exact strings, never parsed.
                selectedButton = "CONSULTATION DE COPIES";
                showColor();
            }
        });
        bSoutenance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedButton = "SOUTENANCE";
                showColor();
            }
        });
        bCoursTD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedButton = "COURS/TD";
                showColor();
            }
        });
        bDivers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedButton = "DIVERS";
                showColor();
            }
        });
        bControleContinu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedButton = "CONTROLE CONTINU";
                showColor();
            }
        });
        bInterrogationOrale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedButton = "INTERROGATION ORALE";
                showColor();
            }
        });
        bEncadrementProjet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedButton = "ENCADREMENT PROJET";
                showColor();
            }
        });

        // Valide les donnees en cours et ferme l'activite
        bValidate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is pending at this point, because each confirmed color was already
                // written to the database in changeColor. This only closes the screen.
                activity.finish();
            }
        });

        // Reinitialise la base de donnees a ses valeurs d'origine
        bReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reset takes effect at once, with no confirmation step.
                resetColor();
            }
        });
    }

    /**
     *
     * Libere les ressources a la destruction de l'activite
     *
     */
    @Override
    protected void onDestroy() {
        // Detruit la connection a la base de donnee
        dao.destroy();
        // The DAO connection is released before the parent teardown. It was opened in onCreate, so
        // it is not used after this point.
        super.onDestroy();
    }

    /**
     * Cette methode applique les couleurs de chaque evenement a son bouton respectif
     */
    private void setColorBackgoundButton() {
        // Recupere chaque type d'evenement et la couleur a appliquer dans une Map
        Map<String, Integer> map = dao.getAllColors();

        // Applique chaque couleur a chaque bouton respectif
        bTP.setBackgroundColor(map.get("TP"));
        // map.get returns an Integer that is unboxed to int. If the database has no row for a key,
        // this throws a NullPointerException. Every key used here must therefore exist in
        // getAllColors.
        bTPne.setBackgroundColor(map.get("Tpne"));
        bTD.setBackgroundColor(map.get("TD"));
        bCours.setBackgroundColor(map.get("COURS"));
        bExamen.setBackgroundColor(map.get("EXAMEN"));
        bConference.setBackgroundColor(map.get("CONFERENCE"));
        bReunion.setBackgroundColor(map.get("REUNION"));
        bConsultation.setBackgroundColor(map.get("CONSULTATION DE COPIES"));
        bSoutenance.setBackgroundColor(map.get("SOUTENANCE"));
        bCoursTD.setBackgroundColor(map.get("COURS/TD"));
        bDivers.setBackgroundColor(map.get("DIVERS"));
        bControleContinu.setBackgroundColor(map.get("CONTROLE CONTINU"));
        bInterrogationOrale.setBackgroundColor(map.get("INTERROGATION ORALE"));
        bEncadrementProjet.setBackgroundColor(map.get("ENCADREMENT PROJET"));
    }

    /**
     * Affiche une boite de dialogue pour selectionner la couleur
     *
     * @see com.flask.colorpicker.builder.ColorPickerDialogBuilder
     */
    private void showColor() {
        // The dialog opens on selectedColorRGB. It starts as opaque white, Color.WHITE, which is
        // 0xFFFFFFFF, or -1 as an int.
        ColorPickerDialogBuilder
                .with(context)
                .setTitle(getResources().getString(R.string.color_choose))
                .initialColor(selectedColorRGB)
                .wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE)
                .density(5)
                .lightnessSliderOnly()
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {

                    }
                })
                .setPositiveButton(getResources().getString(R.string.btValidate), new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        // selectedButton still holds the key set by the click that opened this
                        // dialog, so the color goes to that event type.
                        changeColor(selectedColor);
                    }
                })
                .setNegativeButton(getResources().getString(R.string.btCancel), new DialogInterface.OnClickListener() {
                    // Cancelling leaves both the button and the database unchanged.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .build()
                .show();

    }

    /**
     * Individualise chaque cas et applique la couleur a chaque evenement et la sauve dans SQLite
     *
     * @param selectedColor La couleur ARGB
     */
    private void changeColor(int selectedColor) {
        // A switch on a String throws a NullPointerException when the value is null.
        // selectedButton is null until an event button is clicked, and this method is only reached
        // from a dialog opened after such a click.
        switch (selectedButton) {
            case "TP":
                // The button is recolored first and then the value is stored. Both steps use the
                // same ARGB int, so the screen and the database stay in step.
                bTP.setBackgroundColor(selectedColor);
                dao.updateValue("TP", selectedColor);
                break;
            case "Tpne":
                bTPne.setBackgroundColor(selectedColor);
                dao.updateValue("Tpne", selectedColor);
                break;
            case "TD":
                bTD.setBackgroundColor(selectedColor);
                dao.updateValue("TD", selectedColor);
                break;
            case "COURS":
                bCours.setBackgroundColor(selectedColor);
                dao.updateValue("COURS", selectedColor);
                break;
            case "EXAMEN":
                bExamen.setBackgroundColor(selectedColor);
                dao.updateValue("EXAMEN", selectedColor);
                break;
            case "CONSULTATION DE COPIES":
                bConsultation.setBackgroundColor(selectedColor);
                dao.updateValue("CONSULTATION DE COPIES", selectedColor);
                break;
            case "REUNION":
                bReunion.setBackgroundColor(selectedColor);
                dao.updateValue("REUNION", selectedColor);
                break;
            case "CONFERENCE":
                bConference.setBackgroundColor(selectedColor);
                dao.updateValue("CONFERENCE", selectedColor);
                break;
            case "SOUTENANCE":
                bSoutenance.setBackgroundColor(selectedColor);
                dao.updateValue("SOUTENANCE", selectedColor);
                break;
            case "COURS/TD":
                bCoursTD.setBackgroundColor(selectedColor);
                dao.updateValue("COURS/TD", selectedColor);
                break;
            case "DIVERS":
                bDivers.setBackgroundColor(selectedColor);
                dao.updateValue("DIVERS", selectedColor);
                break;
            case "CONTROLE CONTINU":
                bControleContinu.setBackgroundColor(selectedColor);
                dao.updateValue("CONTROLE CONTINU", selectedColor);
                break;
            case "INTERROGATION ORALE":
                bInterrogationOrale.setBackgroundColor(selectedColor);
                dao.updateValue("INTERROGATION ORALE", selectedColor);
                break;
            case "ENCADREMENT PROJET":
                bEncadrementProjet.setBackgroundColor(selectedColor);
                dao.updateValue("ENCADREMENT PROJET", selectedColor);
                break;

            // An unknown key changes neither a button nor the database.
            default:
                break;
        }
    }

    /**
     * Reinitialise la base de donnees a ses valeurs de base.
     * Comme celle-ci contiens les valeurs pour les couleurs des evenements,
     * les couleurs seront donc reinitialisees a leurs valeurs d'origine
     */
    private void resetColor() {
        // Each default is written to the database and then shown on its button, with the same
        // value in both calls. Color.parseColor on a six-digit "#rrggbb" string gives full
        // alpha, so "#a0bfbf" becomes 0xFFA0BFBF. Several types share a default; FFBF80 is used
        // for EXAMEN, CONFERENCE, REUNION and SOUTENANCE. A default changed here must be changed
        // in both calls of its pair.
        dao.updateValue("TP", Color.parseColor("#a0bfbf"));
        bTP.setBackgroundColor(Color.parseColor("#a0bfbf"));
        dao.updateValue("Tpne", Color.parseColor("#bfbfdf"));
        bTPne.setBackgroundColor(Color.parseColor("#bfbfdf"));
        dao.updateValue("TD", Color.parseColor(FFBFBF));
        bTD.setBackgroundColor(Color.parseColor(FFBFBF));
        dao.updateValue("COURS", Color.parseColor("#bfbfff"));
        bCours.setBackgroundColor(Color.parseColor("#bfbfff"));
        dao.updateValue("EXAMEN", Color.parseColor(FFBF80));
        bExamen.setBackgroundColor(Color.parseColor(FFBF80));
        dao.updateValue("CONFERENCE", Color.parseColor(FFBF80));
        bConference.setBackgroundColor(Color.parseColor(FFBF80));
        dao.updateValue("CONSULTATION DE COPIES", Color.parseColor(FFBFBF));
        bConsultation.setBackgroundColor(Color.parseColor(FFBFBF));
        dao.updateValue("REUNION", Color.parseColor(FFBF80));
        bReunion.setBackgroundColor(Color.parseColor(FFBF80));
        dao.updateValue("SOUTENANCE", Color.parseColor(FFBF80));
        bSoutenance.setBackgroundColor(Color.parseColor(FFBF80));
        dao.updateValue("COURS/TD", Color.parseColor("#bea7b8"));
        bCoursTD.setBackgroundColor(Color.parseColor("#bea7b8"));
        dao.updateValue("DIVERS", Color.parseColor("#ffbfff"));
        bDivers.setBackgroundColor(Color.parseColor("#ffbfff"));
        dao.updateValue("CONTROLE CONTINU", Color.parseColor("#bfbf7f"));
        bControleContinu.setBackgroundColor(Color.parseColor("#bfbf7f"));
        dao.updateValue("INTERROGATION ORALE", Color.parseColor("#c387ff"));
        bInterrogationOrale.setBackgroundColor(Color.parseColor("#c387ff"));
        dao.updateValue("ENCADREMENT PROJET", Color.parseColor("#c1fefc"));
        bEncadrementProjet.setBackgroundColor(Color.parseColor("#c1fefc"));
    }


}
