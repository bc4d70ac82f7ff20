/*
 * Displays a fixed Turkish personal-data notice issued under Law No. 6698 and makes a second text
 * view's links tappable. onCreate inflates the layout and looks up both TextViews. It then assigns
 * the notice text to one and sets a link movement method on the other. No other state or input is
 * involved.
 */
package com.example.univerlist_android_new.view.settings

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.widget.TextView
import com.example.univerlist_android_new.BaseActivity
import com.example.univerlist_android_new.R

/**
 * Has no state beyond its two views and overrides only onCreate, so nothing about the screen
 * changes after it is built.
 */
class PrivacyActivity : BaseActivity() {

    /**
     * Receives the whole notice as one string, which is set once in onCreate and never changed
     * afterwards.
     */
    private lateinit var  mainText : TextView
    /**
     * Only gets a movement method here, and its text is not assigned in this class, so any link it
     * shows comes with the text it was inflated with.
     */
    private lateinit var  link: TextView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the findViewById calls below, because they search the view hierarchy
        // this inflates, and the lateinit fields would otherwise get no usable view.
        setContentView(R.layout.activity_privacy)
        mainText = findViewById(R.id.privacy_MainText)
        link = findViewById(R.id.privacy_Link)

        // The notice is one concatenated literal, not a string resource, so it stays Turkish
        // whatever locale LanguagesAdapter applied. Each "\n" ends a line, and "\n\n" followed by
        // a leading "\n" leaves blank lines between the sections. The sections are the legal
        // basis, purposes a to n (14 items), transfers to third parties, rights a to h (8 items),
        // the 30-day reply and fee terms, and contact via the application form. Changing the
        // wording means editing this literal, and the lettered items rely on their own line breaks
        // rather than on any list markup.
        mainText.text = "Kişisel Verilerinizin İşlenme Amacı, Dayanağı ve İlgili Haklarınız   \n" +
                "\nAcme Yazılım Ltd. (“Şirket”) olarak bizler siz kullanıcılarımıza daha iyi hizmet verebilmek amacıyla ve başta 6698 Sayılı Kişisel Verilerin Korunması Kanun (“Kanun”) kapsamında Veri Sorumlusu sıfatı sahip olmamız ve ilgili mevzuattan kaynaklanan yasal yükümlülüklerimiz çerçevesinde; söz konusu amaç ve yasal yükümlülüklerimizi yerine getirebilmeyi sağlayacak kişisel verilerinizi (ad, soyad, doğum tarihi, cep telefonu numarası, e-posta, adres, kimlik bilgileri, fatura bilgileri, ödeme bilgileri gibi) yine anılan yasalara uygun surette toplayabilmekte ve işleyebilmekteyiz. Bugüne kadar olduğu gibi, bu kişisel veriler bundan sonra da verdiğiniz açık rızanıza ya da Kanun’da tanınan istisnalara istinaden, Şirketimiz tarafından belirlenen amaçlar ve kapsam dışında kullanılmamak kaydı ile bilgi güvenliği tedbirleri de alınarak işlenecek ve Kanun’un emrettiği süreler boyunca saklanacaktır. \n\n" +
                "\nKişisel verilerinizin işlenme amaçları aşağıda belirtilmiştir.\n" +
                "a. Şirketin ürün ve hizmetlerinin önerilmesi ve tanıtılması için gerekli aktivitelerin planlanması ve icrası\n" +
                "b. Kurumsal sürdürülebilirlik faaliyetlerinin planlanması ve icrası\n" +
                "c. İş ortakları ile olan ilişkilerin yönetimi\n" +
                "d. Potansiyel iş ortakları ile iletişimin sağlanması\n" +
                "e. Şirket’in finansal raporlama ve risk yönetimi işlemlerinin icrası/takibi\n" +
                "f. Personel istihdamına ilişkin süreçlerin yönetimi ve yürütülmesi\n" +
                "g. Şirket’in hukuk işlerinin icrası/takibi\n" +
                "h. Kurumsal iletişim faaliyetlerinin planlanması ve icrası\n" +
                "i. Kurumsal yönetim faaliyetlerinin icrası\n" +
                "j. Şirketler ve ortaklık hukuku işlemlerinin gerçekleştirilmesi\n" +
                "k. Veri sahibinin talep ve şikâyet yönetimi\n" +
                "l. Yatırımcı ilişkilerinin yönetilmesi\n" +
                "m. Şirketi mevzuat hükümlerince denetime yetkili devlet kurumlarına mevzuattan kaynaklı bilgi verilmesi\n" +
                "n. Üniversiteler hakkında bilgi almak için form dolduran kişilerin, ad soyad mail ve telefon içeren form bilgilerinin üniversitelere iletilmesi \n\n" +
                "\nŞirketimiz yukarıda sayılan veri işleme amaçları çerçevesinde, elde ettiği kişisel verileri Kanun’un 8. Maddesine uygun olarak yurtiçinde veya yurtdışında üçüncü kişilere (üye işyerleri, tedarikçiler, hissedarlar, iş birliği yapılan şirket veya kişiler) aktarabilmektedir. Bu kapsamda Şirketimiz nezdinde bulunan kişisel verilerin bir kısmı denetim, iş geliştirme veya global işleyişin sağlanması maksadıyla üçüncü kişilerle paylaşılabilmektedir. Kişisel verileriniz elektronik ortamlarda toplanmakta ve burada sayılan amaçlar doğrultusunda işlenmektedir. Kişisel veri sahibi olarak dilediğiniz zaman Kanun’un 11. Maddesi kapsamında Veri Sorumlusu olan Şirketimize başvurarak aşağıda belirtilen hakları kullanabilirsiniz:\n\n" +
                "\na) Kendisine ait kişisel verilerin işlenip işlenmediğini öğrenme,\n" +
                "b) İşlenen kişisel verileri varsa bunlara ilişkin bilgi talep etme,\n" +
                "c) Kişisel verilerin işlenme amacını ve bu verilerin amaca uygun kullanılıp kullanılmadığını öğrenme,\n" +
                "d) Kişisel verilerinin aktarıldığı üçüncü kişileri bilme,\n" +
                "e) Kişisel verilerin eksik veya yanlış işlenmiş olması hâlinde bunların düzeltilmesini isteme, eğer aktarım yapılmışsa ilgili üçüncü kişiden bu düzeltmenin istenmesini talep etme,\n" +
                "f) Kişisel verilerin işlenmesini gerektiren sebeplerin ortadan kalkması halinde Kişisel Verilerin Silinmesi, Yok Edilmesi veya Anonim Hale Getirilmesi Hakkında Yönetmelik Hükümleri uyarınca bu verilerin 30 (otuz) gün içerisinde silinmesini, yok edilmesini ya da anonim hale getirilmesini isteme ve eğer aktarım yapılmışsa bu talebin aktarılan üçüncü kişiye iletilmesini isteme,\n" +
                "g) İşlenen verilerin neticesinde kişi ile ilintili olumsuz bir sonuç çıkmasına itiraz etme,\n" +
                "h) Kanun’a aykırı veri işleme nedeniyle zararının ortaya çıkması halinde zararını yasalar çerçevesinde talep etme.\n\n" +
                "\nŞirketimize veri sahibinden gelecek yukarıda yer alan talepleri içen yazılı başvurulara 30 (otuz) gün içerisinde cevap verilerek gerekli işlemlerin yapılması sağlanacaktır. Başvurular, Kişisel Verileri Koruma Kurulu tarafından alınacak karar ile bir ücret tarifesi yayınlamadığı sürece ücretsiz olarak yapılacaktır. Başvurulara verilecek cevapların 10 (on) sayfayı aşması halinde, her sayfa için 1,00 (bir) TL işlem ücreti alınacaktır. Cevabın CD, flash bellek gibi kayıt ortamında verilmesinin istenmesi halinde, istenen kayıt ortamının maliyetine göre ücret talep edilecektir.\n\n" +
                "\nMüşterilerimiz yukarıda sayılan bu taleplerini iletmek amacıyla Başvuru Formu’nda belirtilen yollarla Şirketimiz ile her zaman iletişime geçebilirler.\n\n" +
                "\n"

        // Without LinkMovementMethod, link spans in a TextView are drawn but taps on them do
        // nothing. This method routes touch events to the spans, so tapping one opens its target.
        // The trailing semicolon is allowed in Kotlin but not needed.
        link.setMovementMethod(LinkMovementMethod.getInstance());

    }
}
