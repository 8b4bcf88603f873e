package Moteur;

import Regle.RegleItem;

import java.io.Serializable;

/**
 * Jeu writes cards to object streams, and regle is serialized with the card, so any RegleItem set
 * on it must be Serializable too.
 */
public class Carte implements Serializable {
	// variable rassemblant les informations sur la carte
	private String couleur;
	private int numero;
	private RegleItem regle;
	// Type true = carte à tirage spécial, false = carte à tirage classique
	private boolean type;
	
	// Constructeur de création d'une carte
	public Carte(String Couleur, int Numero)
	{
		couleur = Couleur;
		numero = Numero;
		// Numbers 1 and 8 to 13 are special draws, 2 to 7 classic, so 9 gives true and 7 gives
		// false.
		if(numero==1 || numero>=8)
			type = true;
		else
			type = false;
	}
	
	// Méthode permettant la récupération des informations
	public String getCouleur(){
		return couleur;
	}
	public boolean getType(){
		return type;
	}
	public int getNumero(){
		return numero;
	}
	public RegleItem getRegle(){
		return regle;
	}
	// Méthode d'assignation de la règle à la carte

	public void setRegle(RegleItem regle) {
		this.regle = regle;
	}
}
