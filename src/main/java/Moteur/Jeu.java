package Moteur;

import Joueur.JoueurItem;

import Regle.RegleItem;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class Jeu extends Fragment {
	// Déclaration de l'inteface
	public interface OnCallBack {
		/** Methods de mise à jour de l'interface lors de la création d'une nouvelle carte
		 *
		 * @param laCarte = Carte tirée (null si remise à zéro)
		 */
		void updateCarte(Carte laCarte);

		/** Affiche le pouce suivant le code envoyé
		 *
		 * @param etat = 0 | + Pas de pouce (depart)
		 *               1 | + Pouce N°2
		 *               2 | + Pouce
		 * @param nom  = Nom du gagnant du pouce
		 */
		void setPouceGraphique(int etat, String nom);

		/** Affiche l'état de la question suivant le code envoyé
		 *
		 * param etat = 0 | Pas de question (depart)
		 *              1 | Question N°2
		 *              2 | Question
		 * param nom  = Nom du joueur à la question
		 */
		void setQuestionGraphique(int etat, String nom);

		/** Affiche le nombre de vie du héros
		 *
		 * param vie_heros  = Le nombre de vie actuel
		 */
		void setHerosGraphique(int vie_heros);

		/** Affiche l'état du joueur suivant le code envoyé
		 *
		 * @param etat       = 0 | Affiche : "Nouvelle Partie"
		 * 1 | Affiche : "Partie terminé (vide)"
		 * 2 | Affiche : "Joueur suivant(vide) prépare toi !"
		 * 3 | Affiche : "Minimum 3 joueurs (vide)"
		 * @param nom1 = Nom du joueur en cours
		 * @param nom2 = Nom du joueur suivant
		 */
		void updateJoueurGraphique(int etat, String nom1, String nom2);

		// Affiche la nombre de carte restante actuellement
		void updateNombreCarte(int i);

		// Affiche la regles liée à la carte avec ou sans images
		void updateRegle(Carte laCarte);

		/** Dialog Graphique spécial envoyé suivant le code (Le titre est ignoré pour le code 0)
		 *
		 * @param code    = 0 | Principal (rien à afficher pour le moment)
		 * 1 | Le roi découvert
		 * 2 | Vous avez survécu
		 * 3 | Distribution par Voisin P
		 * 4 | Distribution par Voisin S
		 * 5 | Vous n'avez plus de vie
		 * 6 | Cul sec
		 * 7 | Tous se lèvent...
		 * @param titre   = Titre de la règle
		 * @param valeurs = Noms des joueurs et/ou un nombre
		 */
		void DialogGraphiqueSpecialCarte(int code, String titre, String... valeurs);

		/** Dialog Heros après distribution
		 *
		 * @param prenom = Nom du joueur
		 * @param gorges = Nombre de gorgées
		 */
		void DialogHeros(String prenom, int gorges);

		boolean isActivateAleatoire();

		boolean isActivateHeros();
	}
	// Déclaration de la callback
	private OnCallBack mCallback;
	
	// Les différentes variables de cette Class
	// Jeu, les joueurs présent dans la soirée
	private List<JoueurItem> joueurItems = new ArrayList<>();
	
	// Liste des règles de la soirée
	private List<RegleItem> regleItems = new ArrayList<>();
	
	// Paquet de cartes, chaques cartes reprèsentes un numero et un type
	private List<Carte> Paquet = new ArrayList<>();

	// Paquet de cartes qui restent à utiliser
	private List<Carte> Paquet_Restant = new ArrayList<>();
	
	// Variable contenant le joueur actuel
	private int joueur_actuel = 0;
	
	// Variable contenant l'id du joueur au pouce (-1 si personne)
	private int joueur_pouce = -1;
	
	// Variable contenant l'id du joueur au question (-1 si personne)
	private int joueur_question = -1;
	
	// Variable contenant le nombre de verre du Heros
	private int verre_heros = 4;
	
	// Dernière carte tirée
	private Carte last_carte = null;
	
	// Constructeur de la class
	public Jeu(){
		// Le paquet contiendra 52 cartes
		// Définition dynamique du paquet
		// Suivant i
		// i < 13 : Couleur de cartes : c|   = 13
		// i < 26 : Couleur de cartes : k| + = 26
		// i < 39 : Couleur de cartes : p| + = 39
		// i < 52 : Couleur de cartes : t| + = 52
		
		int nombre = 1;
		// This builds 52 cards. i 0-12 is "c", 13-25 "k", 26-38 "p" and 39-51 "t", while nombre
		// cycles 1 to 13. At i=13 nombre is 14, so it is reset and the card is "k" 1.
		for(int i=0; i < 52; i++)
		{
			// Définition de la couleur
			String Couleur;
			
			if(i<=12){
				Couleur = "c";
			}else if(i>12 && i<=25){
				Couleur = "k";
			}else if(i>25 && i<=38){
				Couleur = "p";
			}else{
				Couleur = "t";
			}
			
			// Définition du Numero
			if(nombre > 13)
				nombre = 1;
			
			Carte c = new Carte(Couleur, nombre);
			// Ajout de cette carte dans le Paquet
			Paquet.add(c);
			nombre += 1;
		}
	}
	
	// Méthodes de conservation du fragment suivant la rotation de l'écran
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The deck, players and turn state are kept while the activity is recreated on rotation.
        setRetainInstance(true);
    }
	
	// Méthodes privées
	// Retourne le numero du joueur suivant
	private int getUserSuivant()
	{
		int user_suivant = joueur_actuel + 1;
		// This wraps to 0 after the last player, and also returns 0 for an empty list.
		if(user_suivant >= joueurItems.size())
			user_suivant = 0;
		return user_suivant;
	}
	
	// Retourne l'id du joueur situé i places après le joueur actuel
	private int getUserNombre(int i)
	{
		// At least one player is needed, since an empty list makes the modulo divide by zero. With
		// 4 players, current 3 and i=2, it returns 1.
		return (joueur_actuel + i) % joueurItems.size(); 
	}
	
	// Retourne le numero du joueur précèdent
	private int getUserPrecedent()
	{
		int user_predecent = joueur_actuel - 1;
		// With 5 players and current 0, it returns 4.
		if(user_predecent <0)
			if(joueurItems.size()> 0)
				user_predecent = joueurItems.size()-1;
			else
				user_predecent = 0;
		return user_predecent;
	}
	
	// Méthode de test du mode Heros régle spéciale
	private void modeHeros()
	{
		// It needs an attached callback, and with Heros mode active at least one player.
		if(mCallback.isActivateHeros())
		{
			// Si le mode est activé
			// 4 chances sur 15 d'avoir une distribution
			int activer = new Random().nextInt(15);
			// Four of the 15 values trigger, so the chance is 4/15.
			if(activer == 4 || activer == 7 || activer == 1 || activer == 12)
			{
				// Définition du nombre de gorgées
                int Min = 1;
                // Math.random() * 9 lies in [0,9), so gorgees runs from 1 to 9.
                int gorgees = (int) (Min + Math.random() * ((9 - Min) + 1));
				// Distribution des gorgées à un joueur
				Random random = new Random();
				JoueurItem j = joueurItems.get(random.nextInt(joueurItems.size()));
					// Ajout des gorgées au joueur
					j.addNbGorgeesHeros(gorgees);
					// Affichage du dialog
					mCallback.DialogHeros(j.getNom(), gorgees);
			}
		}
	}
	
	// Les Get de cette classe
	public List<JoueurItem> getJoueurItems()
	{
		return joueurItems;
	}
	
	public List<RegleItem> getRegleItems()
	{
		return regleItems;
	}
	
	// Les Set nommé aussi l'inverse de get
	public void setJoueurItems(List<JoueurItem> joueurItems) 
	{
		this.joueurItems = joueurItems;
	}
	
	public void setRegleItems(List<RegleItem> regleItems) 
	{
		this.regleItems = regleItems;
	}
	
	private void setPouce(int pouce)
	{
		// Mise à jour du joueur ayant le Pouce
		joueur_pouce = pouce;
		// Déclenchement de l'appel permettant sa mise à jour graphique
		if(joueur_pouce==-1)
			mCallback.setPouceGraphique(0, null);
		else
			if(joueurItems.size()<3)
				mCallback.setPouceGraphique(1, null);
			else
				mCallback.setPouceGraphique(2, joueurItems.get(joueur_pouce).getShortNom());
	}
	
	private void setQuestion(int question)
	{
		// Mise à jour du joueur ayant la question
		joueur_question = question;
		// Déclenchement de l'appel permettant sa mise à jour graphique
		if(joueur_question==-1)
			mCallback.setQuestionGraphique(0, null);
		else
			if(joueurItems.size()<3)
				mCallback.setQuestionGraphique(1, null);
			else
				mCallback.setQuestionGraphique(2, joueurItems.get(joueur_question).getShortNom());
	}
	
	private void setHeros(int heros)
	{
		// Mise à jour de la vie du héros
		verre_heros = heros;
		// Mise à jour d'affichage graphique
		mCallback.setHerosGraphique(verre_heros);
	}
	
	// Remise à zero de la partie
	public void executeNouvellePartie(){
		// Les carte déjà joué sont remise dans le paquet Restant
		Paquet_Restant.clear();
		// The deck is refilled before updateJoueur, so its full-deck check shows state 0 for the
		// first player without advancing the turn.
		Paquet_Restant.addAll(Paquet);
		
		// joueur_pouce et question remis à -1
		setPouce(-1);
		setQuestion(-1);
		
		// Verre heros remis à 4
		setHeros(4);
		
		// Le premier joueur commence une nouvelle tournée
		joueur_actuel = 0;
		
		// Signale la remise à zéro de la carte actuelle
		mCallback.updateCarte(null);
		// Remise à jour du nombre de carte
		mCallback.updateNombreCarte(Paquet.size());
		// Remise à jour des règles
		mCallback.updateRegle(null);
		// Redéfinition du joueur actuelle et suivant
		updateJoueur();
		
		// Mélange le paquet
		Melanger();

		// Réinitialisation de chaques gorgées des joueurs
		resetGorgesPartie();
	}
	
	// Remise à zero des gorgées perdu depuis le début de la partie pour chaque joueur
	private void resetGorgesPartie(){
		for(int i=0; i < joueurItems.size();i++)
			joueurItems.get(i).resetNbGorgees();
	}
	
	// Bien mélanger le paquet
	private void Melanger(){
        int min = 1;
		// The deck is shuffled between 1 and 10 times.
		int nombreAleatoire = new Random().nextInt((10 - min) + 1) + min;
		for(int i=0;i<nombreAleatoire;i++){
			Collections.shuffle(Paquet_Restant);
		}
	}

	// Retourne le nombre de carte restante
	public int getNombre_Carte_Actuel(){
		return Paquet_Restant.size();
	}

	// Récupération d'une carte du paquet
	public Carte getCarte(){
		// Choisi un nombre aléatoire
		Random rand = new Random();
		// This is nextInt(size), so an empty deck throws IllegalArgumentException and callers must
		// check getNombre_Carte_Actuel first.
		int rand_carte = rand.nextInt((Paquet_Restant.size() - 1) + 1);
		// This is the same object held in Paquet, so the rule set below stays on it in later games
		// until it is drawn again.
		Carte c = Paquet_Restant.get(rand_carte);
		// On assigne une nouvelle règle en fonction du paramètre
		if(mCallback.isActivateAleatoire()){
			// Aléatoire
			c.setRegle(regleItems.get((int) (Math.random() * ((regleItems.size() - 1) + 1))));
		}else{
			// Suivant Numero
			c.setRegle(regleItems.get(c.getNumero() - 1));
		}
		// On supprime cette carte du paquet
		Paquet_Restant.remove(rand_carte);
		// Sauvegarde de la carte précèdente
		last_carte = c;
		return c;
	}
	
	// Méthode de mise à jour des joueurs
	// (La carte tirée, le joueur est aussitot mis à jour)
	public void updateJoueur()
	{
		// The turn only advances in the mid-game branch, so it must be called once per draw. A
		// full deck shows state 0 and an empty deck state 1.
		if(joueurItems.size()>= 3)
		{
			// Si le paquet n'a pas encore été utilisé
			if(Paquet_Restant.size()==Paquet.size())
			{
				// Début
				mCallback.updateJoueurGraphique(0, joueurItems.get(joueur_actuel).getNom(), null);
			}else{
				if(Paquet_Restant.size()==0)
				{
					// Partie terminée
					mCallback.updateJoueurGraphique(1, null, null);
				}else{
					// Récupération du nom du joueur suivant
					int id_joueur_suivant = getUserSuivant();
					// Définition du nom des joueurs actuel et suivant
					mCallback.updateJoueurGraphique(2, joueurItems.get(joueur_actuel).getNom(), joueurItems.get(id_joueur_suivant).getNom());
					
					// Mise à jour du numero de joueur
					joueur_actuel = id_joueur_suivant;
				}
			}
		}else{
			// Minimum 3 joueur
			mCallback.updateJoueurGraphique(3, null, null);
		}
	}
	
	public void getSpecialRegle(Carte c)
	{
		// Methode de traitement spécial après la sélection de la nouvelle carte
		// Suivant le mode, la règle est appliqué ou non
		// On test si la carte possede une regle spéciale
		if(c!=null && c.getRegle() !=null){
			// With no mode, or a rule that is neither special nor "Recevoir", only the Heros
			// distribution below runs.
			if(c.getRegle().getMode()!=null && (c.getRegle().isSpecial() || c.getRegle().getMode().equals("Recevoir"))){
				switch(c.getRegle().getMode())
				{
					case "Pouce":
						setPouce(joueur_actuel);
					break;
					case "Question":
						setQuestion(joueur_actuel);
					break;
					// The previous player drinks the card number. The dialog gets their name, the
					// current name and the number.
					case "VoisinP":
						// On ajoute le nombre de gorgées au joueur précédent
						joueurItems.get(getUserPrecedent()).addNbGorgesPartie(c.getNumero());
						// On affiche le dialog descriptif
						mCallback.DialogGraphiqueSpecialCarte(3, c.getRegle().getTitre(), joueurItems.get(getUserPrecedent()).getNom(), joueurItems.get(joueur_actuel).getNom(), c.getNumero() + "");
					break;
					case "VoisinS":
						// On ajoute le nombre de gorgées au joueur suivant
						joueurItems.get(getUserSuivant()).addNbGorgesPartie(c.getNumero());
						// On affiche le dialog descriptif
						mCallback.DialogGraphiqueSpecialCarte(4, c.getRegle().getTitre(), joueurItems.get(getUserSuivant()).getNom(), joueurItems.get(joueur_actuel).getNom(), c.getNumero() + "");
					break;
					case "Heros":
						// Lancé le dispositif mode vie du joueur
						if(verre_heros > 0)
						{
							// On enléve un verre à la vie
							setHeros(verre_heros -1);
							// The counter counts down from 4. When it reaches 0, the current
							// player takes the king's glass, and later Heros cards lead to state 5
							// with 10 sips.
							if(verre_heros>0)
							{
								// Si la vie du héros est encore > 0
								// On affiche un message simple;
								mCallback.DialogGraphiqueSpecialCarte(0, null, (String[]) null);
							}else{
								// With a single card left, no count is shown.
								if(Paquet_Restant.size()>1)
								{
									// Il reste des cartes à découvrir
									// On indique le nombre de cartes qui restent
									mCallback.DialogGraphiqueSpecialCarte(1, c.getRegle().getTitre(), Paquet_Restant.size() + "");
								}else{
									// Il ne reste pas de cartes à découvrir
									mCallback.DialogGraphiqueSpecialCarte(2, c.getRegle().getTitre(), (String[]) null);
								}
								// Ajout des gorgées pour le verre du roi
								joueurItems.get(joueur_actuel).addNbGorgeesVerreRoi();
							}
						}else{
							// Dispositif de mort
							mCallback.DialogGraphiqueSpecialCarte(5, c.getRegle().getTitre(), (String[]) null);
							// Ajout de 10 gorges au joueur
							joueurItems.get(joueur_actuel).addNbGorgesPartie(10);
						}
					break;
					case "Ainsi":
							// Starting at the current player, the i-th player drinks i+1. With 4
							// players and current 2, players 2, 3, 0 and 1 drink 1, 2, 3 and 4.
							String[] message = new String[joueurItems.size()];
							// Lancé le dispositif, tous les joueurs se lèvent et boivent
							// Le nombre de gorgées sera suivant l'ordre
							for(int i=0; i < joueurItems.size();i++)
							{
								int joueur = getUserNombre(i);
								// Ajout le nombre de gorgée au Joueur
								joueurItems.get(joueur).addNbGorgesPartie(i+1);
								// Récupère son nom
								message[i] = joueurItems.get(joueur).getNom();
							}
							// Affichage du Dialog
							mCallback.DialogGraphiqueSpecialCarte(7, c.getRegle().getTitre(), message);
					break;
					case "RecevoirValeur":
						// On ajoute le nombre de gorgée à boire au joueur actuel
						joueurItems.get(joueur_actuel).addNbGorgesPartie(c.getNumero());
					break;
					case "Recevoir":
						// On ajoute le nombre de gorgée associé fixe à la règle
						joueurItems.get(joueur_actuel).addNbGorgesPartie(c.getRegle().getGorgees());
					break;
					case "RecevoirCulSec":
						// On ajoute 10 gorges au joueur actuel
						joueurItems.get(joueur_actuel).addNbGorgesPartie(10);
						// On affiche le message d'un Dialog
						mCallback.DialogGraphiqueSpecialCarte(6, null, null, null, null);
					break;
				}
			}
		}
		
		// Si activé, le héros peut distribuer dans n'importe qu'elle moment
		modeHeros();
	}
	
	/**
	 * The write order must match Restauration_Partie exactly. A full deck writes only the "New"
	 * marker.
	 */
	public void Sauvegarde_Partie(ObjectOutputStream out) throws Exception
	{
		// Si nombre De Carte Restant = Paquet Initial, la partie n'a pas encore été jouée
		// On écrit un marqueur
		// Sinon, on enegistre les différents paramètres
		if(Paquet_Restant.size()==Paquet.size())
		{
			out.writeUTF("New");
			out.flush();
		}else{
			// Opérations succéssive à écrire dans le fichier

			// Ecrit un string
			out.writeUTF("Old");
			out.flush();

			// Ecrit l'id du joueur actuel
			out.writeInt(getUserPrecedent());
			// The turn has already moved on after the last draw, and restoring calls updateJoueur,
			// which advances it again. Saving the previous index therefore brings back the same
			// current player.
			out.flush();

			// Enregistre l'id du joueur au pouce ( -1 si personne n'a le pouce)
			out.writeInt(joueur_pouce);
			out.flush();

			// Enregistre l'id du joueur à la question ( -1 si personne )
			out.writeInt(joueur_question);
			out.flush();

			// Enregistre la vie du héros
			out.writeInt(verre_heros);
			out.flush();

			// Enregistre la dernière carte tirée
			out.writeObject(last_carte);
			out.flush();

			// Enregistre le nombre de carte actuel
			out.writeInt(Paquet_Restant.size());
			// The count comes before the cards so the reader knows how many objects follow.
			out.flush();

			// Enregistre les cartes restantes
			for(int i = 0; i< Paquet_Restant.size(); i++)
			{
				out.writeObject(Paquet_Restant.get(i));
				out.flush();
			}
		}
	}

	
	/**
	 * The player list must be set before this, because setPouce and setQuestion index into it.
	 */
	public void Restauration_Partie(ObjectInputStream in) throws Exception
	{
		// Réinitialisation du paquet
		Paquet_Restant.clear();
		
		// On vérifie que les données contiennent un string
		String data = in.readUTF();
		// Paquet_Restant is already cleared when this exception signals that there is no game to
		// restore.
		if(data.equals("New")){
			// Le fichier n'a pas encore été utilisé
			// On arrête la méthode
			throw new IOException("Nouvelle Partie");
		}else{
			// Il est possible de restaurer les anciennes données
			
			
			// Récupération de l'indice du joueur actuel;
			joueur_actuel = in.readInt();
			
			// Récupération de l'indice du joueur au pouce
			setPouce(in.readInt());
			
			// Récupération de l'indice du question
			setQuestion(in.readInt());
			
			// Récupération de la vie du héros
			setHeros(in.readInt());
			
			// Récupération de la dernière carte
			Carte c = (Carte) in.readObject();
			// Restored cards are new instances that are separate from Paquet, and each carries its
			// saved rule.
			last_carte = c;
			
			// Nombre de carte à récupérer
			int nombre_carte = in.readInt();
			for(int i=0; i < nombre_carte; i++)
			{
				// Récupération des cartes restantes
				Paquet_Restant.add((Carte) in.readObject());
			}
			
			// Mise à jour des joueurs
			updateJoueur();
			
			// On affiche la dernière cartes et ses règles
			mCallback.updateCarte(c);
			// On affiche les différentes règles liées à cette carte
			mCallback.updateRegle(c);
			
			// On met à jour le nombre de carte restante
			mCallback.updateNombreCarte(Paquet_Restant.size());
		}
	}

	// Réecriture de la méthode de Fragment
	// Permettant de récupéré l'interface qui se situe dans l'activité (ou le context suivant la version)
	// depuis lequel est appelé le fragment (Si Android vers API 23, context, sinon, activity)
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host must implement OnCallBack, or the cast throws ClassCastException. Both
		// overloads set the callback.
		this.mCallback = (OnCallBack) context;
	}

	@SuppressWarnings("deprecation")
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mCallback = (OnCallBack) activity;
    }
}
