/*
 * Contract for fetching a given user's dynamics with a page size.
 */
package com.jaltelor.imc.cultural.presenter;

/**
 * Loads one person's dynamics.
 */
public interface PersonCulturalPresenter {

    void getPersonCulturalList(int userId, int pageSize);
}
