/*
 * Callbacks a screen supplies to TitleView: the flag mask, layout ids and title text, plus the
 * click handlers.
 */
package com.zendenor.fhtNative.framework;

public interface IWindow {
	int getTitleOperation();

	int returnBackView();

	int returnActionView();

	CharSequence returnTitleName();

	void onBackAction();

	void onGoAction();
	
	int returnCenterView();
	
	int returnLeftSecondView();
	
	void onCenterAction();
	
	void onLeftSecondAction();
	
	int returnTitlteBackground();
	
	

}
