/*
 * Shared keys and values: preference, argument and load-type keys, search labels mapped to
 * web-service parameter names, activity codes, action type labels and numeric status codes.
 */
package com.beldator.android.efficom.utils

const val DIALOG_SHOW_TEST = "Dialog_Show"
const val EXECUTE_UPDATE_DB = "Update_Db_evol"
const val EXECUTE_AUTHENTIFICATION = "Execute_Auth"
const val PREFS_NAME = "efficom_saved"
const val AUTH_IPN = "AUTH_IPN"
const val AUTH_PWD = "AUTH_PWD"
const val AUTH_URL = "AUTH_URL"
const val AUTH_SAVING = "AUTH_SAVING"
const val DOSSIER_ID = "DOSSIER_ID"
const val DOSSIER_TYPE = "DOSSIER_TYPE"
const val IMPORTED_IMAGES = "imported_images"
const val FROM_CROP = "FROM_CROP"
const val OK = 200
const val QRCODE_TAG = "QRCODE_TAG"
const val RESPONSEWS = "ALERR_RESPONSE"
const val SELECTED_ARCHIVE = "archive_selected"
const val LOCAL_BROADCAST_INTERNET_ACTION = "NO_INTERNET"
const val WITH_VPN = "WITH_VPN"
const val HTTP_PREFIX = "http://"
const val HTTPS_PREFIX = "https://"
const val SCAN_BAR_COLOR_BLEU = "bleu"
/**
 * Because this is const, code that branches on it is fixed at build time and cannot be switched at
 * run time.
 */
const val IS_STORE_VERSION = false
const val ARG_TITLE = "param_title"
const val ARG_TACHE = "param_tache"
const val ARG_DOSSIER = "param_dossier"
const val ARG_DOSSIER_TYPE = "param_type"
const val ARG_NUM_CMD = "ARG_NUM_CMD"
const val ARG_FILTER:String = "param_filter"
const val LOAD_FROM_CAMERA = "from_camera"
const val LOAD_FROM_ARCHIVE = "from_archive"
const val LOAD_FROM_GALLERY = "from_gallery"
const val LOAD_TYPE = "load_type"
/**
 * These two values must stay distinct so that the value stored under QR_CODE_HANDLER_TYPE can tell
 * the handlers apart.
 */
const val QR_CODE_SENDER = 0
const val QR_CODE_SEARCHER = 1
const val QR_CODE_HANDLER_TYPE = "TYPE_OF_QR_CODE"
/**
 * These two folder status codes must also differ from each other.
 */
const val DOSSIER_COMPLETE = 88
const val DOSSIER_INCOMPLETE = 89
const val ALERT_LIST = "Alerts"
/**
 * These French labels are also keys in SEARCH_WS_PARAMS below, so editing a label's text changes
 * which entry a lookup finds.
 */
const val SEARCH_CMD = "N° commande"
const val SEARCH_IMMAT = "N° Immat."
const val SEARCH_CLIENT = "Client"
const val SEARCH_DATE= "Date de création"
const val SEARCH_ACTIVITY = "Activité"
const val ACTIVITY_VO = "VO"
const val ACTIVITY_VN = "VN"
const val ACTIVITY_ENTRY_VO = "Entrée VO"
const val  WS_PARAM_CMD= "numcmd"
const val  WS_PARAM_IMMAT= "immatricule"
const val  WS_PARAM_CLIENT= "client_libelle"
const val  WS_PARAM_CLIENT_INFO = "client_info"
const val  WS_PARAM_DATE= "date_1"
const val  WS_PARAM_ACTIVITY= "type_vente"
const val WS_PARAM_SEARCH_CONDITION = "cond_recherche"
const val ACTION_TYPE_DATE = "date"
const val ACTION_TYPE_CHECKBOX = "case à cocher"
const val ACTION_TYPE_NUMERIQUE= "Numérique"
const val ACTION_TYPE_SAISIE_LIBRE= "Saisie libre"
const val ACTION_TYPE_AUTO= "Auto"
const val VENDEUR_PROFIL= 4
/**
 * Maps each activity label to a numeric code, for example ACTIVITY_VO ("VO") gives 2 and
 * ACTIVITY_ENTRY_VO gives 4. No code is 3, and a label not listed here returns null from get.
 */
val ACTIVITY_VALUES = mapOf(
    ACTIVITY_VN to 1,
    ACTIVITY_VO to 2,
    ACTIVITY_ENTRY_VO to 4,
)
/**
 * Translates a search label into the parameter name sent to the web service, for example
 * SEARCH_IMMAT gives "immatricule". SEARCH_CLIENT maps to WS_PARAM_CLIENT, not
 * WS_PARAM_CLIENT_INFO, and any label missing here has no parameter.
 */
val SEARCH_WS_PARAMS = mapOf(
    SEARCH_ACTIVITY to  WS_PARAM_ACTIVITY,
    SEARCH_CLIENT to  WS_PARAM_CLIENT,
    SEARCH_IMMAT to  WS_PARAM_IMMAT,
    SEARCH_CMD to  WS_PARAM_CMD,
    SEARCH_DATE to  WS_PARAM_DATE
)
