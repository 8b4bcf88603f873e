/*
 * Fragment holding the form that creates or edits a single rule: title, summary, two switches
 * (haute and basse), a seek bar for the number of gorgées and a radio group for the distribution
 * mode. The host activity must implement OnCallBack and supplies the selected rule; a null rule
 * puts the form in creation mode. On each start, updateInformationView fills or clears the form.
 * The first button validates the input with verificationRegle, then calls ajouterRegle or
 * modifierRegle. The second button clears the form or asks before deleting. The field mode is
 * shared by the radio listener, updateInformationView and both save paths.
 */
package Regle;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.tordaren.chochoi.R;

public class InformationsRegles extends Fragment {
    private EditText titreEdiText;
    private EditText resumeEditText;
    private Switch hauteSwitch;
    private Switch basseSwitch;
    private SeekBar nombreGorgees;
    private TextView nombreGorgeesView;
    private RadioGroup radioGroupOptionRegle;
    private RadioButton radioButtonDistribuer;
    private RadioButton radioButtonRecevoir;
    /**
     * Holds "Distribuer", "Recevoir" or "Uknown" from the radio listener, or any mode string
     * copied from the loaded rule, including a special one. It is passed unchanged to ajouterRegle
     * or modifierRegle.
     */
    private String mode;

    private Button ajouterModifier;
    private Button effacerSupprimer;

    /**
     * Assigned in onAttach by casting the host; a host that does not implement OnCallBack fails
     * there with a ClassCastException.
     */
    private OnCallBack mCallback;

    // Use this interface to communicate some events from your fragment hosting activity.
    // It must be inherited by the hosting activity.
    public interface OnCallBack
    {
        // Returns the selected Regle, or null when a new one is being created.
        RegleItem getRegleItem();
        // Indicates whether a regle with this title already exists.
        boolean isExistRegle(String titre);
        // Add a new Regle to the Rules database.
        void addRegle(RegleItem rCopy);
        // Edit a Rule to the Rules database.
        void updateRegle();
        // Remove a Rule to the Rules database.
        void deleteRegle();
        // Removes the virtual keyboard.
        void hideKeyboard();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.multi_pane_view_regles, container, false);

        titreEdiText = (EditText) view.findViewById(R.id.TitreRegleEditText);
        resumeEditText = (EditText) view.findViewById(R.id.ResumeRegleEditText);

        hauteSwitch = (Switch) view.findViewById(R.id.SwitchReglesHautes);
        basseSwitch = (Switch) view.findViewById(R.id.SwitchReglesBasses);

        hauteSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hauteSwitch.setChecked(hauteSwitch.isChecked());
            }
        });
        basseSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                basseSwitch.setChecked(basseSwitch.isChecked());
            }
        });

        nombreGorgees = (SeekBar) view.findViewById(R.id.NombreGorges_Regle);
        nombreGorgeesView = (TextView) view.findViewById(R.id.NombreGorges_View_Regle);

        radioGroupOptionRegle = (RadioGroup) view.findViewById(R.id.radioGroupDistribuerRecevoir);
        radioButtonDistribuer = (RadioButton) view.findViewById(R.id.radioButtonDistribuer);
        radioButtonRecevoir = (RadioButton) view.findViewById(R.id.radioButtonRecevoir);

        nombreGorgees.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
        	public void onStopTrackingTouch(SeekBar seekBar) {
        	}
            @Override
        	public void onStartTrackingTouch(SeekBar seekBar) {
        	}
            @Override
        	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromuser) {
        		// The progress is shown as plain digits. At 0, clearing the check reports id -1 to
        		// the radio listener below, which sets mode to "Uknown", and the mode buttons are
        		// disabled.
        		nombreGorgeesView.setText(String.format("%d", progress));
        		if (progress == 0) {
                    radioGroupOptionRegle.clearCheck();
                    setEnabledRadioGroup(radioGroupOptionRegle, false);
                } else {
                    setEnabledRadioGroup(radioGroupOptionRegle, true);
                }
        	}
        });

        radioGroupOptionRegle.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                // The mode follows the checked button; any other id, including -1 after
                // clearCheck, gives "Uknown".
                if(checkedId == radioButtonDistribuer.getId()) {
                    mode = "Distribuer";
                } else if(checkedId == radioButtonRecevoir.getId()) {
                    mode = "Recevoir";
                } else {
                    mode = "Uknown";
                }
            }
        });

        ajouterModifier = (Button) view.findViewById(R.id.ButtonRegles_1);
        ajouterModifier.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // verificationRegle shows a toast and returns null on the first failing check. On
                // success it returns the normalized title, the summary and the count as a string,
                // which is why index 2 is parsed back to an int.
                String[] tableau = verificationRegle(titreEdiText.getText().toString(), resumeEditText.getText().toString(), nombreGorgees.getProgress());
                if (tableau != null) {
                    // No selected rule means a new one is added; otherwise the selected rule is
                    // changed in place.
                    if (mCallback.getRegleItem() == null) {
                        ajouterRegle(tableau[0], tableau[1], hauteSwitch.isChecked(), basseSwitch.isChecked(), Integer.parseInt(tableau[2]), mode);
                    } else {
                        modifierRegle(tableau[0], tableau[1], hauteSwitch.isChecked(), basseSwitch.isChecked(), Integer.parseInt(tableau[2]), mode);
                    }
                    mCallback.hideKeyboard();
                }
            }
        });

        effacerSupprimer = (Button) view.findViewById(R.id.ButtonRegles_2);
        effacerSupprimer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // In creation mode this button only resets the fields; with a selected rule it
                // opens the delete confirmation.
                if (mCallback.getRegleItem() == null) {
                    hauteSwitch.setChecked(false);
                    basseSwitch.setChecked(false);
                    titreEdiText.setText("");
                    resumeEditText.setText("");
                    nombreGorgees.setProgress(0);
                    nombreGorgeesView.setText(String.format("%d", 0));
                }
                else {
                    SupprimerRegle();
                }
            }
        });


        return view;
    }
    
    @Override
	public void onStart() {
		super.onStart();

        // Running this in onStart makes the form match the current selection each time the
        // fragment becomes visible.
        updateInformationView();
	}

    /**
     * Permet de mettre à jour les informations sur la regle.
     */
    public void updateInformationView() {
        if (mCallback.getRegleItem() != null) {
            mCallback.hideKeyboard();

            // A special rule locks title, summary, count and mode, leaving only the two switches
            // editable. This matches modifierRegle, which then changes only its type.
            titreEdiText.setEnabled(!mCallback.getRegleItem().isSpecial());
            resumeEditText.setEnabled(!mCallback.getRegleItem().isSpecial());
            nombreGorgees.setEnabled(!mCallback.getRegleItem().isSpecial());
            nombreGorgeesView.setEnabled(!mCallback.getRegleItem().isSpecial());
            radioGroupOptionRegle.setEnabled(!mCallback.getRegleItem().isSpecial());
            setEnabledRadioGroup(radioGroupOptionRegle, !mCallback.getRegleItem().isSpecial());

            ajouterModifier.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_pencil_grey600_24dp, 0, 0, 0);
            ajouterModifier.setText(getString(R.string.All_Activity_Modifier));
            effacerSupprimer.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_delete_grey600_24dp, 0, 0, 0);
            effacerSupprimer.setText(getString(R.string.All_Activity_Supprimer));

            // Decodes the stored type: -1 both off, 2 both on, 1 haute only, and any other value
            // (0) basse only. This is the inverse of the mapping in ajouterRegle.
            if (mCallback.getRegleItem().getType() == -1) {
                hauteSwitch.setChecked(false);
                basseSwitch.setChecked(false);
            } else if (mCallback.getRegleItem().getType() == 2) {
                hauteSwitch.setChecked(true);
                basseSwitch.setChecked(true);
            } else if (mCallback.getRegleItem().getType() == 1) {
                hauteSwitch.setChecked(true);
                basseSwitch.setChecked(false);
            } else {
                hauteSwitch.setChecked(false);
                basseSwitch.setChecked(true);
            }

            titreEdiText.setText(mCallback.getRegleItem().getTitre());
            resumeEditText.setText(mCallback.getRegleItem().getResume());
            // setProgress fires the seek-bar listener when the value changes, and a count of 0
            // clears and disables the radio group. For that reason the mode buttons are set only
            // after it.
            nombreGorgees.setProgress(mCallback.getRegleItem().getGorgees());
            nombreGorgeesView.setText(String.format("%d", mCallback.getRegleItem().getGorgees()));

            if ("Distribuer".equals(mCallback.getRegleItem().getMode())) {
                radioButtonDistribuer.setChecked(true);
            } else if ("Recevoir".equals(mCallback.getRegleItem().getMode())) {
                radioButtonRecevoir.setChecked(true);
            } else {
                radioGroupOptionRegle.clearCheck();
            }
            // Copied directly because a special mode matches no button: clearCheck above has just
            // set mode to "Uknown" through the listener, and this restores the stored value.
            mode = mCallback.getRegleItem().getMode();
        } else {
            titreEdiText.setEnabled(true);
            resumeEditText.setEnabled(true);
            nombreGorgees.setEnabled(true);
            nombreGorgeesView.setEnabled(true);
            radioGroupOptionRegle.setEnabled(true);
            setEnabledRadioGroup(radioGroupOptionRegle, true);

            ajouterModifier.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_plus_grey600_24dp, 0, 0, 0);
            ajouterModifier.setText(getString(R.string.All_Activity_Ajouter));
            effacerSupprimer.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_keyboard_return_grey600_24dp, 0, 0, 0);
            effacerSupprimer.setText(getString(R.string.All_Activity_Effacer));

            hauteSwitch.setChecked(false);
            basseSwitch.setChecked(false);
            titreEdiText.setText("");
            resumeEditText.setText("");
            nombreGorgees.setProgress(0);
            radioGroupOptionRegle.clearCheck();
            // Reset explicitly so a new rule starts with "Uknown" whatever the listeners last
            // reported.
            mode = "Uknown";
        }
    }

    /**
     * Checks run in order: title length, summary length, then gorgées in 0..10. Both texts are
     * trimmed first and capitalized as in " bonjour LE monde " giving "Bonjour le monde". Line
     * breaks are stripped from the title only.
     */
    public String[] verificationRegle(String titre, String resume, int gorgees) {
        String[] tableau = null;
        String upperCaseTitre;
        String upperCaseResume;
        titre = titre.trim();
        resume = resume.trim();

        if (titre.length() < RegleItem.nombreCaractereMinTitre) {
            Toast.makeText(getActivity(), getString(R.string.Regle_Activity_Ajouter_Erreur_Titre_Caracteres_Min, RegleItem.nombreCaractereMinTitre), Toast.LENGTH_SHORT).show();
        } else if (titre.length() > RegleItem.nombreCaractereMaxTitre) {
            Toast.makeText(getActivity(), getString(R.string.Regle_Activity_Ajouter_Erreur_Titre_Caracteres_Max, RegleItem.nombreCaractereMaxTitre), Toast.LENGTH_SHORT).show();
        }  else if (resume.length() < RegleItem.nombreCaractereMinResume) {
            Toast.makeText(getActivity(), getString(R.string.Regle_Activity_Ajouter_Erreur_Resume_Caracteres_Min, RegleItem.nombreCaractereMinResume), Toast.LENGTH_SHORT).show();
        } else if (resume.length() > RegleItem.nombreCaractereMaxResume) {
            Toast.makeText(getActivity(), getString(R.string.Regle_Activity_Ajouter_Erreur_Resume_Caracteres_Max, RegleItem.nombreCaractereMaxResume), Toast.LENGTH_SHORT).show();
        } else if (gorgees < 0 || gorgees > 10) {
            Toast.makeText(getActivity(), getString(R.string.Regle_Activity_Ajouter_Erreur_NombreGorgees), Toast.LENGTH_SHORT).show();
        } else {
            // The titles are capitalized and any carriage return is removed.
            upperCaseTitre = titre.substring(0, 1).toUpperCase() + titre.substring(1).toLowerCase();
            // A title typed as "Ab\ncd" becomes "Abcd".
            upperCaseTitre = upperCaseTitre.replaceAll("[\r\n]+", "");
            upperCaseResume = resume.substring(0, 1).toUpperCase() + resume.substring(1).toLowerCase();

            // The duplicate check uses the normalized title, which is the form that gets stored. The
            // edited rule may keep its own title.
            if (mCallback.isExistRegle(upperCaseTitre) && (mCallback.getRegleItem() == null
                    || !upperCaseTitre.equals(mCallback.getRegleItem().getTitre()))) {
                Toast.makeText(getActivity(), getString(R.string.Regle_Activity_Ajouter_Erreur_Titre_Present, upperCaseTitre), Toast.LENGTH_SHORT).show();
            } else {
                // Layout: [0] title, [1] summary, [2] gorgées as decimal text.
                tableau = new String[3];
                tableau[0] = upperCaseTitre;
                tableau[1] = upperCaseResume;
                tableau[2] = "" + gorgees;
            }
        }

        return tableau;
    }

    /**
     * Encodes the switches into the stored type: both on 2, haute only 1, basse only 0, none -1.
     * The new rule is built with id 0.
     */
    public void ajouterRegle(String titre, String description, boolean hauteSwitch, boolean basseSwitch, int gorgees, String mode) {
        int type;

        if (hauteSwitch) {
            if (basseSwitch) {
                type = 2;
            } else {
                type = 1;
            }
        } else {
            if (basseSwitch) {
                type = 0;
            } else {
                type = -1;
            }
        }

        RegleItem r = new RegleItem(0, type, titre, description, gorgees, mode);
        mCallback.addRegle(r);
	}

	public void modifierRegle(String titre, String description, boolean hauteSwitch, boolean basseSwitch, int gorgees, String mode) {
        int type;

        if (hauteSwitch) {
            if (basseSwitch) {
                type = 2;
            } else {
                type = 1;
            }
        } else {
            if (basseSwitch) {
                type = 0;
            } else {
                type = -1;
            }
        }

        // For a special rule the validated title, summary, count and mode are discarded; only the
        // type changes.
        if (!mCallback.getRegleItem().isSpecial()) {
            mCallback.getRegleItem().setTitre(titre);
            mCallback.getRegleItem().setResume(description);
            mCallback.getRegleItem().setGorgees(gorgees);
            mCallback.getRegleItem().setMode(mode);
        }
        mCallback.getRegleItem().setType(type);

        // updateRegle takes no argument; it works on the same object returned by getRegleItem,
        // which was mutated just above.
        mCallback.updateRegle();
	}

	public void SupprimerRegle() {
        // Not cancelable, so the dialog closes only through its buttons. Only the positive button
        // calls deleteRegle; the negative one just dismisses.
        MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .cancelable(false)
                .title(getString(R.string.Regle_Activity_Supprimer_Titre))
                .content(getString(R.string.Regle_Activity_Supprimer_Question, mCallback.getRegleItem().getTitre()))
                .positiveText(getString(R.string.All_Activity_Supprimer))
                .positiveColor(Color.RED)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        mCallback.deleteRegle();
                    }
                })
                .negativeText(getString(R.string.All_Activity_Annuler))
                .build();
        dialog.show();
    }

    /**
     * Enables or disables every button of a radio group.
     */
    public void setEnabledRadioGroup (RadioGroup radioGroup, boolean enabled)
    {
        // Each child is enabled one by one, because enabling a ViewGroup does not pass the state
        // down to its child views.
        for    (int i = 0; i < radioGroup.getChildCount(); i++)
            radioGroup.getChildAt(i).setEnabled(enabled);
    }

    /**
     * Both overloads assign the same callback, so it is set whichever one the platform version
     * invokes.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        mCallback = (OnCallBack) context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        mCallback = (OnCallBack) activity;
    }
}
