/*
 * Account screen fragment whose behavior is all inherited from BaseFragment.
 */
package com.prinofen.fyoung.fragment.account

import com.prinofen.fyoung.commonbase.component.BaseFragment

class AccountFragment : BaseFragment()
