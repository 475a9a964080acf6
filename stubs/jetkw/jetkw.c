/*
 * JetKW ネイティブエンジン (libJetKW.so) の代替 / stand-in for the JetKW native engine,
 * which cannot be had. 本物の暗号化コンテンツではなく、次の平文コンテンツ形式を読む。
 *   <book>/<book>.osw           カタログ "Key=Value" (UTF-8)。この .osw のパスがコンテンツパス。
 *                               BookName, BookType, TJetKWCatalogInfo の各フィールド名 (m なし),
 *                               Fukugou.N=<題名>, Fukugou.N.M=<TEXTBOX|BUTTON>|<一致種別>|<属性>|<題名>|<参照ファイル>
 *   <book>/index.tsv            1 行 1 見出し: fileID TAB anchor TAB title TAB keys(|区切り) TAB attr=value(|区切り)
 *   <book>/honmon/<fileID>.jkwc 本文 HTML。見出しは <a name="anchor"> から始まる
 *   <book>/<dir>/<file>         その他のページ、図、CSS など
 * JNI 短縮名 Java_com_belnonex_jetkwlib_<Class>_<method>。アプリと JetKWSample が呼ぶ native だけを持つ。
 * リストの中身は Java 側の m_pArray が指すネイティブメモリに置く。
 * ビルド: gcc -shared -fPIC -O2 -I$JAVA_HOME/include -I$JAVA_HOME/include/linux -o target/libJetKW.so stubs/jetkw/jetkw.c
 */
#define _GNU_SOURCE
#include <jni.h>
#include <ctype.h>
#include <dirent.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <sys/stat.h>

/* エラー値 (アプリが決めているのは -55 と「-1 以上なら次の書籍へ進む」だけ) */
enum { E_NOTFOUND = -1, E_GENERAL = -2, E_ARG = -6, E_HANDLE = -8, E_PATH = -12, E_WRITE = -26, E_CANCEL = -55 };

/* n が 0 か 2 の冪のとき配列 p を倍に伸ばす (要素を 1 つ足す前に呼ぶ) */
#define GROW(p, n) do { if (((n) & ((n) - 1)) == 0) (p) = realloc((p), ((n) ? 2 * (n) : 1) * sizeof(*(p))); } while (0)

/* リスト・ハンドル・セッションを守る再帰ロック。検索の走査 (findL) の間は持たない */
static pthread_mutex_t g_lock = PTHREAD_RECURSIVE_MUTEX_INITIALIZER_NP;
#define LOCK() pthread_mutex_lock(&g_lock)
#define UNLOCK() pthread_mutex_unlock(&g_lock)

static int g_cancel;		/* cancelFind() のたびに増える世代 */
static int g_certType;		/* 認証キー (平文コンテンツでは何も制限しない) */
static char *g_certID;

/* ---------------------------------------------------------------- 文字列とファイル */

typedef struct { char *p; size_t n, cap; } Buf;
typedef struct { char **v; int n; } Strs;

static void bput(Buf *b, const char *s, size_t n)
{
	if (b->n + n + 1 > b->cap)
		b->p = realloc(b->p, b->cap = (b->n + n + 1) * 2);
	memcpy(b->p + b->n, s, n);
	b->p[b->n += n] = 0;
}

static char *sdup(const char *s) { return strdup(s ? s : ""); }
static char *bdone(Buf *b) { return b->p ? b->p : sdup(""); }
static int cmpstr(const void *a, const void *b) { return strcmp(*(char *const *)a, *(char *const *)b); }

static void sadd(Strs *a, char *s)
{
	GROW(a->v, a->n);
	a->v[a->n++] = s;
}

static void sfree(Strs *a)
{
	for (int i = 0; i < a->n; i++)
		free(a->v[i]);
	free(a->v);
}

/* printf 形式で新しい文字列を作る */
static char *fmt(const char *f, ...)
{
	va_list ap;
	char *r;
	va_start(ap, f);
	if (vasprintf(&r, f, ap) < 0)
		abort();
	va_end(ap);
	return r;
}

static char *pjoin(const char *a, const char *b)
{
	size_t n = strlen(a);
	return fmt("%s%s%s", a, (n && a[n - 1] == '/') ? "" : "/", b);
}

/* *pp から sep までを切り出す (その場で書き換える)。最後の項目の後は *pp = NULL */
static char *tok(char **pp, int sep)
{
	char *s = *pp, *e;
	if (!s)
		return "";
	if ((e = strchr(s, sep))) {
		*e = 0;
		*pp = e + 1;
	} else {
		*pp = NULL;
	}
	return s;
}

static int isfile(const char *p) { struct stat st; return stat(p, &st) == 0 && S_ISREG(st.st_mode); }
static int isdir(const char *p) { struct stat st; return stat(p, &st) == 0 && S_ISDIR(st.st_mode); }

/* ファイル全体を文字列で読む (UTF-8 の BOM は除く)。通常のファイルでなければ NULL */
static char *readtext(const char *path)
{
	FILE *f;
	Buf b = {0};
	char tmp[8192];
	size_t n;
	if (!isfile(path) || !(f = fopen(path, "rb")))
		return NULL;
	while ((n = fread(tmp, 1, sizeof(tmp), f)) > 0)
		bput(&b, tmp, n);
	fclose(f);
	if (b.n >= 3 && !memcmp(b.p, "\xEF\xBB\xBF", 3))
		memmove(b.p, b.p + 3, b.n - 2);		/* 終端の NUL も動かす */
	return bdone(&b);
}

/* 照合は英字の大文字と小文字を区別しない (ロケールに依らず ASCII だけ) */
static int low(int c) { return (c >= 'A' && c <= 'Z') ? c + 'a' - 'A' : c; }

static char *lower(const char *s)
{
	char *r = sdup(s);
	for (char *p = r; *p; p++)
		*p = low(*p);
	return r;
}

/* t が小文字の語 w で始まれば w のバイト数、でなければ 0 */
static size_t match_at(const char *t, const char *w)
{
	size_t n;
	for (n = 0; w[n]; n++)
		if (low(t[n]) != w[n])
			return 0;
	return n;
}

/* s[0..n) からタグを除いた文字列 */
static char *untag(const char *s, size_t n)
{
	Buf b = {0};
	const char *e = s + n, *q;
	while (s < e) {
		if (*s == '<') {
			if (!(q = memchr(s, '>', e - s)))
				break;
			s = q + 1;
			continue;
		}
		for (q = s; q < e && *q != '<'; q++)
			;
		bput(&b, s, q - s);
		s = q;
	}
	return bdone(&b);
}

/* 一致種別 1 完全 2 前方 3 後方 4 部分 (それ以外は前方) */
static int match_key(int type, const char *key, const char *w)
{
	size_t kl = strlen(key), wl = strlen(w);
	switch (type) {
	case 1: return !strcmp(key, w);
	case 3: return kl >= wl && !strcmp(key + kl - wl, w);
	case 4: return strstr(key, w) != NULL;
	default: return !strncmp(key, w, wl);
	}
}

/* ---------------------------------------------------------------- 書籍 */

typedef struct {
	char *fileID, *anchor, *title;
	Strs key;		/* 小文字にした検索キー (タグを除いたタイトルを含む) */
	Strs attr, aval;	/* 複合検索キー attr=value (value は小文字にしたもの) */
} Entry;

typedef struct {
	char *dir, *osw;	/* 書籍フォルダ (末尾の / なし) とカタログ */
	Strs ck, cv;		/* カタログの Key と Value */
	Entry *ent;		/* index.tsv の見出し (ファイルの順) */
	int nent;
} Book;

static void book_free(Book *b)
{
	if (!b)
		return;
	for (int i = 0; i < b->nent; i++) {
		free(b->ent[i].fileID); free(b->ent[i].anchor); free(b->ent[i].title);
		sfree(&b->ent[i].key); sfree(&b->ent[i].attr); sfree(&b->ent[i].aval);
	}
	sfree(&b->ck); sfree(&b->cv);
	free(b->ent); free(b->dir); free(b->osw); free(b);
}

static const char *cat(const Book *b, const char *key)
{
	for (int i = 0; i < b->ck.n; i++)
		if (!strcasecmp(b->ck.v[i], key))
			return b->cv.v[i];
	return NULL;
}

/* カタログの Fukugou.N (N = 1.. 連続、最大 8) の数 */
static int fuku_count(const Book *b)
{
	char k[32];
	int n = 0;
	while (n < 8 && (snprintf(k, sizeof(k), "Fukugou.%d", n + 1), cat(b, k)))
		n++;
	return n;
}

static void catalog_line(Book *b, char *line)
{
	char *eq = strchr(line, '=');
	if (eq) {
		sadd(&b->ck, strndup(line, eq - line));
		sadd(&b->cv, sdup(eq + 1));
	}
}

static void index_line(Book *b, char *line)
{
	char *fid = tok(&line, '\t'), *anc = tok(&line, '\t'), *title = tok(&line, '\t');
	char *keys = tok(&line, '\t'), *attrs = tok(&line, '\t'), *k, *eq;
	Entry *e;
	if (!*fid)
		return;
	GROW(b->ent, b->nent);
	e = memset(&b->ent[b->nent++], 0, sizeof(Entry));
	e->fileID = sdup(fid);
	e->anchor = sdup(anc);
	e->title = sdup(title);
	k = untag(title, strlen(title));
	sadd(&e->key, lower(k));
	free(k);
	while (keys)
		if (*(k = tok(&keys, '|')))
			sadd(&e->key, lower(k));
	while (attrs) {
		if ((eq = strchr(k = tok(&attrs, '|'), '='))) {
			*eq = 0;
			sadd(&e->attr, sdup(k));
			sadd(&e->aval, lower(eq + 1));
		}
	}
}

/* 行ごとに fn を呼ぶ (行末の CR を除き、空行と # の行は飛ばす) */
static void each_line(char *txt, void (*fn)(Book *, char *), Book *b)
{
	char *p = txt;
	while (p) {
		char *line = tok(&p, '\n');
		size_t n = strlen(line);
		if (n && line[n - 1] == '\r')
			line[--n] = 0;
		if (n && line[0] != '#')
			fn(b, line);
	}
	free(txt);
}

/* path は .osw ファイルか書籍フォルダ (<dir>/<dir の名前>.osw)。withIndex なら index.tsv も読む */
static Book *book_load(const char *path, int withIndex)
{
	Book *b = calloc(1, sizeof(*b));
	char *p = sdup(path), *s, *txt;
	size_t n = strlen(p);
	while (n > 1 && p[n - 1] == '/')
		p[--n] = 0;
	s = strrchr(p, '/');
	if (isdir(p)) {
		b->dir = p;
		b->osw = fmt("%s/%s.osw", p, s ? s + 1 : p);
	} else {
		b->osw = p;
		b->dir = s ? strndup(p, s - p) : sdup(".");
	}
	n = strlen(b->osw);
	if (n < 4 || strcmp(b->osw + n - 4, ".osw") || !(txt = readtext(b->osw))) {
		book_free(b);
		return NULL;
	}
	each_line(txt, catalog_line, b);
	if (withIndex) {
		s = pjoin(b->dir, "index.tsv");
		each_line(readtext(s), index_line, b);
		free(s);
	}
	return b;
}

/* (fileID, anchor) の見出しの番号。その anchor が無ければその fileID の最初の見出し、それも無ければ -1 */
static int find_entry(const Book *b, const char *fid, const char *anc)
{
	int first = -1;
	if (*anc == '#')
		anc++;
	for (int i = 0; i < b->nent; i++) {
		if (strcmp(b->ent[i].fileID, fid))
			continue;
		if (!strcmp(b->ent[i].anchor, anc))
			return i;
		if (first < 0)
			first = i;
	}
	return first;
}

/* 書籍の <sub>/<file> (sub が空なら <file>) を読む。".." を含む名前は断る */
static char *readpage(const Book *b, const char *sub, const char *file)
{
	char *path, *r;
	if (strstr(sub, "..") || strstr(file, "..") || !*file)
		return NULL;
	path = *sub ? fmt("%s/%s/%s", b->dir, sub, file) : pjoin(b->dir, file);
	r = readtext(path);
	free(path);
	return r;
}

/* ページ中の見出し anchor の範囲: <a name="anchor"> から次の <a name= まで (anchor が空ならページ全体) */
static const char *section(const char *page, const char *anchor, size_t *n)
{
	const char *s, *e;
	char *pat;
	if (!*anchor) {
		*n = strlen(page);
		return page;
	}
	pat = fmt("<a name=\"%s\"", anchor);
	s = strcasestr(page, pat);
	free(pat);
	if (!s)
		return NULL;
	e = strcasestr(s + 1, "<a name=");
	*n = e ? (size_t)(e - s) : strlen(s);
	return s;
}

/* タグの外の文字で、語 (半角・全角の空白区切り) の出現を a と z で囲む。script/style/title の中は触らない */
static char *emphasize(const char *p, const char *words, const char *a, const char *z)
{
	static const char *const raw[] = { "script", "style", "title" };
	char *wf = lower(words), *q, *t;
	Strs w = {0};
	Buf b = {0};
	size_t best, m;
	for (q = wf; (t = strstr(q, "\xE3\x80\x80")); q = t + 3)	/* 全角空白 U+3000 */
		memset(t, ' ', 3);
	q = wf;
	while (q)
		if (*(t = tok(&q, ' ')))
			sadd(&w, sdup(t));
	free(wf);
	if (!w.n || (!*a && !*z)) {
		sfree(&w);
		return sdup(p);
	}
	while (*p) {
		if (*p == '<') {
			const char *e = strchr(p, '>');
			e = e ? e + 1 : p + strlen(p);
			for (int i = 0; i < 3; i++) {
				size_t k = strlen(raw[i]);
				if (!strncasecmp(p + 1, raw[i], k) && !isalpha((unsigned char)p[1 + k])) {
					char *end = fmt("</%s", raw[i]);
					const char *x = strcasestr(e, end);
					e = x ? x : e + strlen(e);
					free(end);
				}
			}
			bput(&b, p, e - p);
			p = e;
			continue;
		}
		best = 0;
		for (int i = 0; i < w.n; i++)
			if ((m = match_at(p, w.v[i])) > best)
				best = m;
		if (best) {
			bput(&b, a, strlen(a));
			bput(&b, p, best);
			bput(&b, z, strlen(z));
			p += best;
		} else {
			bput(&b, p++, 1);	/* UTF-8 の続きのバイトから語が一致することはない */
		}
	}
	sfree(&w);
	return bdone(&b);
}

/* ---------------------------------------------------------------- Java 側のリスト (m_pArray) */

/*
 * リストの要素。クラスごとの割り当て:
 *   CJetKWContents       s = {path, bookName}          num = {bookType, enabled}
 *   CJetKWTitles         s = {title, fileID, anchor}   num = {contentNo}
 *   CJetKWFindParameters s = {attr, 小文字にした語}     num = {matchType}
 *   CJetKWFukugouList    s = {title}                   num = {indexNo}    sub = 入力欄:
 *                        s = {ctrlType, attr, title, refFileName}         num = {matchType}
 */
typedef struct Item {
	char *s[4];
	int num[2];
	struct Item *sub;
	int nsub;
} Item;

typedef struct { Item **v; int n; } List;

static void item_clear(Item *it)
{
	for (int i = 0; i < 4; i++)
		free(it->s[i]);
	for (int i = 0; i < it->nsub; i++)
		item_clear(&it->sub[i]);
	free(it->sub);
}

static void list_clear(List *l)
{
	for (int i = 0; i < l->n; i++) {
		item_clear(l->v[i]);
		free(l->v[i]);
	}
	free(l->v);
	l->v = NULL;
	l->n = 0;
}

/* 空の要素を 1 つ足して返す (LOCK を持って呼ぶ) */
static Item *item_new(List *l)
{
	GROW(l->v, l->n);
	return l->v[l->n++] = calloc(1, sizeof(Item));
}

static jfieldID fid_array(JNIEnv *e, jobject o)
{
	return (*e)->GetFieldID(e, (*e)->GetObjectClass(e, o), "m_pArray", "J");
}

static List *list_of(JNIEnv *e, jobject o)
{
	return o ? (List *)(intptr_t)(*e)->GetLongField(e, o, fid_array(e, o)) : NULL;
}

static void list_ctor(JNIEnv *e, jobject o)
{
	(*e)->SetLongField(e, o, fid_array(e, o), (jlong)(intptr_t)calloc(1, sizeof(List)));
}

/* dispose() と finalize() の両方から呼ばれうる */
static void list_dtor(JNIEnv *e, jobject o)
{
	List *l;
	LOCK();
	if ((l = list_of(e, o))) {
		(*e)->SetLongField(e, o, fid_array(e, o), 0);
		list_clear(l);
		free(l);
	}
	UNLOCK();
}

/* 要素 i (k >= 0 ならその入力欄 k)。範囲外は NULL (LOCK を持って呼ぶ) */
static Item *item_at(JNIEnv *e, jobject o, jint i, jint k)
{
	List *l = list_of(e, o);
	Item *it = (l && i >= 0 && i < l->n) ? l->v[i] : NULL;
	if (k >= 0)
		it = (it && k < it->nsub) ? &it->sub[k] : NULL;
	return it;
}

static jstring item_str(JNIEnv *e, jobject o, jint i, jint k, int slot)
{
	Item *it;
	jstring r;
	LOCK();
	it = item_at(e, o, i, k);
	r = (*e)->NewStringUTF(e, (it && it->s[slot]) ? it->s[slot] : "");
	UNLOCK();
	return r;
}

/* slot < 0 なら入力欄の数 */
static jint item_num(JNIEnv *e, jobject o, jint i, jint k, int slot)
{
	Item *it;
	jint r;
	LOCK();
	it = item_at(e, o, i, k);
	r = !it ? 0 : slot < 0 ? it->nsub : it->num[slot];
	UNLOCK();
	return r;
}

static jint list_count(JNIEnv *e, jobject o)
{
	List *l;
	jint r;
	LOCK();
	r = (l = list_of(e, o)) ? l->n : 0;
	UNLOCK();
	return r;
}

static void list_reset(JNIEnv *e, jobject o)
{
	List *l;
	LOCK();
	if ((l = list_of(e, o)))
		list_clear(l);
	UNLOCK();
}

/* 見出しを CJetKWTitles に足す */
static void add_title(List *l, const Entry *en)
{
	Item *it;
	LOCK();
	it = item_new(l);
	it->s[0] = sdup(en->title);
	it->s[1] = sdup(en->fileID);
	it->s[2] = sdup(en->anchor);
	UNLOCK();
}

/* ---------------------------------------------------------------- JNI の小道具とハンドル */

static char *jstr(JNIEnv *e, jstring s)
{
	const char *c;
	char *r;
	if (!s || !(c = (*e)->GetStringUTFChars(e, s, NULL)))
		return sdup("");
	r = sdup(c);
	(*e)->ReleaseStringUTFChars(e, s, c);
	return r;
}

/* TRString.setString(s) */
static void set_str(JNIEnv *e, jobject o, const char *s)
{
	jstring j;
	if (!o)
		return;
	j = (*e)->NewStringUTF(e, s ? s : "");
	(*e)->CallVoidMethod(e, o, (*e)->GetMethodID(e, (*e)->GetObjectClass(e, o), "setString", "(Ljava/lang/String;)V"), j);
	if ((*e)->ExceptionCheck(e))	/* 例外を残したまま戻らない */
		(*e)->ExceptionClear(e);
	(*e)->DeleteLocalRef(e, j);
}

/* TRInt.set(v) */
static void set_int(JNIEnv *e, jobject o, int v)
{
	(*e)->CallVoidMethod(e, o, (*e)->GetMethodID(e, (*e)->GetObjectClass(e, o), "set", "(I)V"), v);
	if ((*e)->ExceptionCheck(e))
		(*e)->ExceptionClear(e);
}

/* TJHandle.mHandle は 1..MAXH の小さな番号。巡回して割り当て、すぐには使い回さない */
#define MAXH 4096
enum { H_SESSION = 1, H_FINDER };
static struct { int kind; void *p; } g_h[MAXH];
static int g_hnext;

typedef struct { Book *b; } Session;		/* 選択中の書籍 */
typedef struct { Book *b; int full, cur; List terms; char *pageID, *page; } Finder;	/* 検索の続き */

static jfieldID fid_handle(JNIEnv *e, jobject h)
{
	return (*e)->GetFieldID(e, (*e)->GetObjectClass(e, h), "mHandle", "J");
}

static jlong h_get(JNIEnv *e, jobject h) { return h ? (*e)->GetLongField(e, h, fid_handle(e, h)) : 0; }
static void h_set(JNIEnv *e, jobject h, jlong v) { if (h) (*e)->SetLongField(e, h, fid_handle(e, h), v); }

static jlong h_new(int kind, void *p)
{
	jlong r = 0;
	LOCK();
	for (int k = 0; k < MAXH && !r; k++) {
		int i = (g_hnext + k) % MAXH;
		if (!g_h[i].kind) {
			g_h[i].kind = kind;
			g_h[i].p = p;
			g_hnext = i + 1;
			r = i + 1;
		}
	}
	UNLOCK();
	return r;
}

/* TJHandle h が指す種類 kind のもの。del なら表から外す */
static void *h_find(JNIEnv *e, jobject h, int kind, int del)
{
	jlong n = h_get(e, h);
	void *r = NULL;
	LOCK();
	if (n > 0 && n <= MAXH && g_h[n - 1].kind == kind) {
		r = g_h[n - 1].p;
		if (del)
			g_h[n - 1].kind = 0;
	}
	UNLOCK();
	return r;
}

/* セッションが開いている書籍 (LOCK を持って呼ぶ) */
static Book *sbook(JNIEnv *e, jobject h)
{
	Session *s = h_find(e, h, H_SESSION, 0);
	return s ? s->b : NULL;
}

static void finder_free(Finder *f)
{
	if (!f)
		return;
	book_free(f->b);
	list_clear(&f->terms);
	free(f->pageID); free(f->page); free(f);
}

/* ---------------------------------------------------------------- CJetKWEnt */

/* 状態はすべてプロセス全体のもの (ハンドル表、取消の世代、認証キー) */
JNIEXPORT void JNICALL Java_com_belnonex_jetkwlib_CJetKWEnt_constructor(JNIEnv *e, jobject o) {}
JNIEXPORT void JNICALL Java_com_belnonex_jetkwlib_CJetKWEnt_destructor(JNIEnv *e, jobject o) {}

JNIEXPORT jint JNICALL Java_com_belnonex_jetkwlib_CJetKWEnt_setCertificationKeyL(JNIEnv *e, jobject o, jint type, jstring id)
{
	LOCK();
	free(g_certID);
	g_certID = jstr(e, id);
	g_certType = type;
	UNLOCK();
	return 0;
}

JNIEXPORT jint JNICALL Java_com_belnonex_jetkwlib_CJetKWEnt_getVersionInfoL(JNIEnv *e, jobject o, jobject out)
{
	set_str(e, out, "{\"name\":\"JetKW stand-in\",\"version\":\"1.0\",\"format\":\"plain\"}");
	return out ? 0 : E_ARG;
}

/* root の下のフォルダ D で D/<D の名前>.osw を持つものを集める (書籍の中へは降りない) */
static void scan(const char *root, const char *rel, int depth, Strs *out)
{
	char *dir = *rel ? pjoin(root, rel) : sdup(root), *sub, *osw;
	DIR *d = opendir(dir);
	struct dirent *de;
	while (d && (de = readdir(d))) {
		if (de->d_name[0] == '.')
			continue;
		sub = *rel ? pjoin(rel, de->d_name) : sdup(de->d_name);	/* root からの相対パス */
		osw = fmt("%s/%s/%s.osw", dir, de->d_name, de->d_name);
		if (isfile(osw))
			sadd(out, fmt("%s/%s.osw", sub, de->d_name));
		else if (depth < 6)
			scan(root, sub, depth + 1, out);	/* フォルダでなければ opendir が失敗して何もしない */
		free(sub); free(osw);
	}
	if (d)
		closedir(d);
	free(dir);
}

JNIEXPORT jint JNICALL Java_com_belnonex_jetkwlib_CJetKWEnt_getContentListL(JNIEnv *e, jobject o, jstring jroot, jint size, jobject list)
{
	char *root = jstr(e, jroot);
	List *l = list_of(e, list);
	Strs found = {0};
	if (!l || !isdir(root)) {
		free(root);
		return l ? E_PATH : E_ARG;
	}
	scan(root, "", 0, &found);
	qsort(found.v, found.n, sizeof(char *), cmpstr);
	for (int i = 0; i < found.n && (size < 0 || i < size); i++) {
		char *path = pjoin(root, found.v[i]), *base = strrchr(path, '/') + 1;
		Book *b = book_load(path, 0);
		const char *name = b ? cat(b, "BookName") : NULL, *type = b ? cat(b, "BookType") : NULL;
		char *tsv = b ? pjoin(b->dir, "index.tsv") : NULL;
		Item *it;
		LOCK();
		it = item_new(l);
		it->s[0] = path;
		it->s[1] = name ? sdup(name) : strndup(base, strlen(base) - 4);	/* 書籍名が無ければフォルダ名 */
		it->num[0] = type ? atoi(type) : 0;
		it->num[1] = tsv && isfile(tsv);
		UNLOCK();
		free(tsv);
		book_free(b);
	}
	sfree(&found);
	free(root);
	return 0;
}

/* path は .osw ファイルか書籍フォルダ。失敗したらセッションは書籍なしになる */
JNIEXPORT jint JNICALL Java_com_belnonex_jetkwlib_CJetKWEnt_selectContentL(JNIEnv *e, jobject o, jstring jpath, jobject h)
{
	char *path = jstr(e, jpath);
	Book *b = book_load(path, 1);
	Session *s;
	jint r = b ? 0 : E_PATH;
	jlong id;
	free(path);
	if (!h) {
		book_free(b);
		return E_ARG;
	}
	LOCK();
	if (!(s = h_find(e, h, H_SESSION, 0))) {
		s = calloc(1, sizeof(*s));
		if (!(id = h_new(H_SESSION, s))) {
			free(s);
			s = NULL;
			r = E_GENERAL;
		}
		h_set(e, h, id);
	}
	if (s) {
		book_free(s->b);
		s->b = b;
	} else {
		book_free(b);
	}
	UNLOCK();
	return r;
}

/*
 * 検索種別 (1 見出し 2 全文 ...) と複合検索の番号 (0 通常、N は getFukugouDataL の N-1 番目) を確かめる。
 * 覚えておくものはない: 種別は findStartL の引数で、複合検索の属性は各語で渡ってくる
 */
JNIEXPORT jint JNICALL Java_com_belnonex_jetkwlib_CJetKWEnt_setKFTypeL(JNIEnv *e, jobject o, jobject h, jint type, jint indexNo)
{
	Book *b;
	jint r = 0;
	LOCK();
	if (!(b = sbook(e, h)))
		r = E_HANDLE;
	else if (type < 0 || type > 4 || indexNo < 0 || indexNo > fuku_count(b))
		r = E_ARG;
	UNLOCK();
	return r;
}

/* 検索の準備: 書籍の写しと語 (空の語は除く) を持つ検索を作り、fh に書く */
JNIEXPORT jint JNICALL Java_com_belnonex_jetkwlib_CJetKWEnt_findStartL(JNIEnv *e, jobject o, jobject h, jint type, jobject params, jobject fh)
{
	List *pl = list_of(e, params);
	Session *s;
	Finder *f;
	jint r = E_HANDLE;
	jlong id;
	if (!pl || !fh)
		return E_ARG;
	LOCK();
	if ((s = h_find(e, h, H_SESSION, 0))) {
		f = calloc(1, sizeof(*f));
		f->full = (type == 2 || type == 3);
		/* 書籍が開けていなければ 0 件の検索 (-1 を返し、全書籍検索は次の書籍へ進む) */
		if (!s->b || !(f->b = book_load(s->b->osw, 1)))
			f->b = calloc(1, sizeof(Book));
		for (int i = 0; i < pl->n; i++) {
			Item *t = pl->v[i], *c;
			if (*t->s[1]) {
				c = item_new(&f->terms);
				c->s[0] = sdup(t->s[0]);
				c->s[1] = sdup(t->s[1]);
				c->num[0] = t->num[0];
			}
		}
		finder_free(h_find(e, fh, H_FINDER, 1));	/* 同じハンドルの前の検索は捨てる */
		if (!(id = h_new(H_FINDER, f))) {
			finder_free(f);
			r = E_GENERAL;
		} else {
			r = (f->terms.n && f->b->nent) ? 0 : E_NOTFOUND;
		}
		h_set(e, fh, id);
	}
	UNLOCK();
	return r;
}

/* 見出し検索: どの語もいずれかのキー (属性付きの語はその名の複合キー) に一致する */
static int match_entry(const Finder *f, const Entry *en)
{
	for (int i = 0; i < f->terms.n; i++) {
		const Item *t = f->terms.v[i];
		int ok = 0;
		for (int k = 0; k < en->key.n && !ok && !*t->s[0]; k++)
			ok = match_key(t->num[0], en->key.v[k], t->s[1]);
		for (int k = 0; k < en->attr.n && !ok && *t->s[0]; k++)
			ok = !strcmp(en->attr.v[k], t->s[0]) && match_key(t->num[0], en->aval.v[k], t->s[1]);
		if (!ok)
			return 0;
	}
	return 1;
}

/* 全文検索: どの語も見出しの本文 (タグを除く) に含まれる */
static int match_text(Finder *f, const Entry *en)
{
	const char *s;
	char *txt, *name;
	size_t n;
	int ok = 1;
	if (!f->pageID || strcmp(f->pageID, en->fileID)) {
		free(f->pageID); free(f->page);
		name = fmt("%s.jkwc", en->fileID);
		f->pageID = sdup(en->fileID);
		f->page = readpage(f->b, "honmon", name);
		free(name);
	}
	if (!f->page || !(s = section(f->page, en->anchor, &n)))
		return 0;
	name = untag(s, n);
	txt = lower(name);
	for (int i = 0; i < f->terms.n && ok; i++)
		ok = strstr(txt, f->terms.v[i]->s[1]) != NULL;
	free(name); free(txt);
	return ok;
}

/* 前回の続きから最大 max 件を titles に足し、その件数を返す。走っている間に cancelFind() されたら -55 */
JNIEXPORT jint JNICALL Java_com_belnonex_jetkwlib_CJetKWEnt_findL(JNIEnv *e, jobject o, jobject fh, jint max, jint job, jobject titles, jobject cb)
{
	int gen = __atomic_load_n(&g_cancel, __ATOMIC_SEQ_CST), got = 0;
	Finder *f = h_find(e, fh, H_FINDER, 0);
	List *out = list_of(e, titles);
	if (!f)
		return E_HANDLE;
	if (!out)
		return E_ARG;
	for (; got < max && f->terms.n && f->cur < f->b->nent; f->cur++) {
		const Entry *en = &f->b->ent[f->cur];
		if (__atomic_load_n(&g_cancel, __ATOMIC_SEQ_CST) != gen)
			return E_CANCEL;
		if (f->full ? match_text(f, en) : match_entry(f, en)) {
			add_title(out, en);
			got++;
		}
	}
	return got;
}

JNIEXPORT jint JNICALL Java_com_belnonex_jetkwlib_CJetKWEnt_findEndL(JNIEnv *e, jobject o, jobject fh)
{
	Finder *f = h_find(e, fh, H_FINDER, 1);
	if (!f)
		return E_HANDLE;
	finder_free(f);
	h_set(e, fh, 0);
	return 0;
}

/* いま走っている findL だけを止める (後から始まる検索には効かない) */
JNIEXPORT jint JNICALL Java_com_belnonex_jetkwlib_CJetKWEnt_cancelFind(JNIEnv *e, jobject o)
{
	__atomic_add_fetch(&g_cancel, 1, __ATOMIC_SEQ_CST);
	return 0;
}

/* カタログの値を TJetKWCatalogInfo の各フィールドへ (無いものは "" と 0) */
JNIEXPORT jint JNICALL Java_com_belnonex_jetkwlib_CJetKWEnt_getCatalogInfoL(JNIEnv *e, jobject o, jobject h, jobject info)
{
	static const char *const fields[] = { "Header", "JisyoDataMei", "KeySakuseiJyoho", "DougaFolder",
		"DisplaySize", "OnseiFolder", "SyosekiFolder",	/* ここまで String、ここから long */
		"ColorZuhanAri", "MonochroZuhanAri", "ItaijiJisyoAri", "SyosekiSyubetsu", "InsatsuKinshi",
		"HyoujiLKinshi", "ZuhanInyouKinshi", "TextInyouKinshi", "ColorGazouInyouKyoka",
		"TairyouInyouKyoka", "DougaInyouKyoka", "DougaAri", "OnseiAri", "GaijiAri", "MenuAri",
		"PopupMenuAri", "MidashiKensakuAri", "FukugouKensakuAri", "JavaScriptKakucyoAri", "AssyukuNinsyouJyoho" };
	jclass cls;
	Book *b;
	char name[64];
	if (!info)
		return E_ARG;
	cls = (*e)->GetObjectClass(e, info);
	LOCK();
	b = sbook(e, h);
	for (size_t i = 0; i < sizeof(fields) / sizeof(*fields); i++) {
		const char *v = b ? cat(b, fields[i]) : NULL;
		snprintf(name, sizeof(name), "m%s", fields[i]);
		if (i < 7) {
			jstring j = (*e)->NewStringUTF(e, v ? v : "");
			(*e)->SetObjectField(e, info, (*e)->GetFieldID(e, cls, name, "Ljava/lang/String;"), j);
			(*e)->DeleteLocalRef(e, j);
		} else {	/* FukugouKensakuAri は複合検索の定義の有無で決まる */
			jlong n = !strcmp(fields[i], "FukugouKensakuAri") ? b && fuku_count(b) > 0 : v ? strtol(v, NULL, 0) : 0;
			(*e)->SetLongField(e, info, (*e)->GetFieldID(e, cls, name, "J"), n);
		}
	}
	UNLOCK();
	return b ? 0 : E_HANDLE;
}

/* 書籍フォルダ (または .osw) のカタログにある複合検索の定義。定義が無くても 0 */
JNIEXPORT jint JNICALL Java_com_belnonex_jetkwlib_CJetKWEnt_getFukugouDataL(JNIEnv *e, jobject o, jstring jdir, jobject list)
{
	char *dir = jstr(e, jdir), k[32], *def, *q;
	Book *b = book_load(dir, 0);
	List *l = list_of(e, list);
	const char *v;
	free(dir);
	if (!l || !b) {
		book_free(b);
		return l ? E_PATH : E_ARG;
	}
	LOCK();
	for (int n = 1, count = fuku_count(b); n <= count; n++) {
		Item *it = item_new(l), *fm;
		snprintf(k, sizeof(k), "Fukugou.%d", n);
		it->s[0] = sdup(cat(b, k));
		it->num[0] = n;
		for (int m = 1; m <= 5 && (snprintf(k, sizeof(k), "Fukugou.%d.%d", n, m), v = cat(b, k)); m++) {
			it->sub = realloc(it->sub, m * sizeof(Item));
			fm = memset(&it->sub[it->nsub++], 0, sizeof(Item));
			q = def = sdup(v);
			fm->s[0] = sdup(tok(&q, '|'));
			fm->num[0] = atoi(tok(&q, '|'));
			fm->s[1] = sdup(tok(&q, '|'));
			fm->s[2] = sdup(tok(&q, '|'));
			fm->s[3] = sdup(tok(&q, '|'));
			free(def);
		}
	}
	UNLOCK();
	book_free(b);
	return 0;
}

/* index.tsv の順で (fileID, anchor) の前 (-1) / 次 (1) の見出し。端なら -1 */
JNIEXPORT jint JNICALL Java_com_belnonex_jetkwlib_CJetKWEnt_getItemL(JNIEnv *e, jobject o, jobject h, jint dir, jstring jfid, jstring janc, jobject outFid, jobject outAnc)
{
	char *fid = jstr(e, jfid), *anc = jstr(e, janc);
	Book *b;
	jint r = E_NOTFOUND;
	set_str(e, outFid, "");
	set_str(e, outAnc, "");
	LOCK();
	if (!(b = sbook(e, h))) {
		r = E_HANDLE;
	} else if (dir != 1 && dir != -1) {
		r = E_ARG;
	} else {
		int i = find_entry(b, fid, anc);
		for (int j = i + dir; i >= 0 && j >= 0 && j < b->nent; j += dir) {
			const Entry *a = &b->ent[i], *c = &b->ent[j];
			if (strcmp(a->fileID, c->fileID) || strcmp(a->anchor, c->anchor)) {
				set_str(e, outFid, c->fileID);
				set_str(e, outAnc, c->anchor);
				r = 0;
				break;
			}
		}
	}
	UNLOCK();
	free(fid); free(anc);
	return r;
}

/* honmon/<file> を語の強調付きで、タイトルは index の (fileID, anchor) のものを返す */
JNIEXPORT jint JNICALL Java_com_belnonex_jetkwlib_CJetKWEnt_expansionLC(JNIEnv *e, jobject o, jobject h, jstring jfile, jstring janc, jstring jwords, jstring jem1, jstring jem2, jboolean isCurrent, jobject body, jobject title)
{
	char *file = jstr(e, jfile), *anc = jstr(e, janc), *words = jstr(e, jwords);
	char *em1 = jstr(e, jem1), *em2 = jstr(e, jem2), *page = NULL, *html, *dot;
	Book *b;
	jint r = 0;
	int i;
	set_str(e, body, "");
	set_str(e, title, "");
	LOCK();
	if (!(b = sbook(e, h))) {
		r = E_HANDLE;
	} else if (!(page = readpage(b, "honmon", file))) {
		r = E_NOTFOUND;
	} else {
		html = emphasize(page, words, em1, em2);
		set_str(e, body, html);
		free(html);
		if ((dot = strrchr(file, '.')))
			*dot = 0;
		i = find_entry(b, file, anc);
		set_str(e, title, i >= 0 ? b->ent[i].title : "");
	}
	UNLOCK();
	free(page); free(file); free(anc); free(words);
	free(em1); free(em2);
	return r;
}

/* 書籍の <subDir>/<file> をそのまま返す */
JNIEXPORT jint JNICALL Java_com_belnonex_jetkwlib_CJetKWEnt_expansionSimpleLC(JNIEnv *e, jobject o, jobject h, jstring jsub, jstring jfile, jobject out)
{
	char *sub = jstr(e, jsub), *file = jstr(e, jfile), *page = NULL;
	Book *b;
	jint r = 0;
	set_str(e, out, "");
	LOCK();
	if (!(b = sbook(e, h)))
		r = E_HANDLE;
	else if (!(page = readpage(b, sub, file)))
		r = E_NOTFOUND;
	else
		set_str(e, out, page);
	UNLOCK();
	free(page); free(sub); free(file);
	return r;
}

/* src を dst へ写す (一時ファイルに書いてから置き換える)。src が無ければ -1 */
JNIEXPORT jint JNICALL Java_com_belnonex_jetkwlib_CJetKWEnt_extractToFileL(JNIEnv *e, jobject o, jstring jsrc, jstring jdst)
{
	char *src = jstr(e, jsrc), *dst = jstr(e, jdst), *tmp = fmt("%s.tmp", dst), buf[8192];
	FILE *in = isfile(src) ? fopen(src, "rb") : NULL, *out = in ? fopen(tmp, "wb") : NULL;
	jint r = !in ? E_NOTFOUND : !out ? E_WRITE : 0;
	size_t n;
	while (out && (n = fread(buf, 1, sizeof(buf), in)) > 0)
		if (fwrite(buf, 1, n, out) != n)
			r = E_WRITE;
	if (out && (fclose(out) != 0 || r || rename(tmp, dst) != 0)) {
		r = E_WRITE;
		remove(tmp);
	}
	if (in)
		fclose(in);
	free(src); free(dst); free(tmp);
	return r;
}

JNIEXPORT jint JNICALL Java_com_belnonex_jetkwlib_CJetKWEnt_extractToStringL(JNIEnv *e, jobject o, jstring jpath, jobject out)
{
	char *path = jstr(e, jpath), *txt = readtext(path);
	jint r = txt ? 0 : E_NOTFOUND;
	set_str(e, out, txt);
	free(txt); free(path);
	return r;
}

/* 目次 (JetKWSample が使う): ブロック 0 ひとつに index の見出しが順に並ぶ */
JNIEXPORT jint JNICALL Java_com_belnonex_jetkwlib_CJetKWEnt_getMidashiBlockSize(JNIEnv *e, jobject o, jobject h, jobject size)
{
	Book *b;
	if (!size)
		return E_ARG;
	LOCK();
	set_int(e, size, (b = sbook(e, h)) ? 1 : 0);
	UNLOCK();
	return b ? 0 : E_HANDLE;
}

JNIEXPORT jint JNICALL Java_com_belnonex_jetkwlib_CJetKWEnt_getNumberOfMidashiInBlock(JNIEnv *e, jobject o, jobject h, jint block, jobject count)
{
	Book *b;
	if (!count || block < 0)
		return E_ARG;
	LOCK();
	b = sbook(e, h);
	set_int(e, count, (b && block == 0) ? b->nent : 0);
	UNLOCK();
	return b ? 0 : E_HANDLE;
}

/* ブロックの start 番目から count 件を titles に足す (ほかのブロックは空) */
JNIEXPORT jint JNICALL Java_com_belnonex_jetkwlib_CJetKWEnt_getMidashiItemsL(JNIEnv *e, jobject o, jobject h, jint block, jobject parents, jint start, jint count, jobject titles)
{
	List *out = list_of(e, titles);
	Book *b;
	if (!out || block < 0 || start < 0)
		return E_ARG;
	LOCK();
	b = sbook(e, h);
	for (int i = start; b && block == 0 && i < b->nent && i - start < count; i++)
		add_title(out, &b->ent[i]);
	UNLOCK();
	return b ? 0 : E_HANDLE;
}

/* ---------------------------------------------------------------- CJetKWContents */

JNIEXPORT void JNICALL Java_com_belnonex_jetkwlib_CJetKWContents_constructor(JNIEnv *e, jobject o) { list_ctor(e, o); }
JNIEXPORT void JNICALL Java_com_belnonex_jetkwlib_CJetKWContents_destructor(JNIEnv *e, jobject o) { list_dtor(e, o); }
JNIEXPORT jint JNICALL Java_com_belnonex_jetkwlib_CJetKWContents_getCount(JNIEnv *e, jobject o) { return list_count(e, o); }
JNIEXPORT void JNICALL Java_com_belnonex_jetkwlib_CJetKWContents_reset(JNIEnv *e, jobject o) { list_reset(e, o); }
JNIEXPORT jstring JNICALL Java_com_belnonex_jetkwlib_CJetKWContents_getPath(JNIEnv *e, jobject o, jint i) { return item_str(e, o, i, -1, 0); }
JNIEXPORT jstring JNICALL Java_com_belnonex_jetkwlib_CJetKWContents_getBookName(JNIEnv *e, jobject o, jint i) { return item_str(e, o, i, -1, 1); }
JNIEXPORT jint JNICALL Java_com_belnonex_jetkwlib_CJetKWContents_getBookType(JNIEnv *e, jobject o, jint i) { return item_num(e, o, i, -1, 0); }
JNIEXPORT jboolean JNICALL Java_com_belnonex_jetkwlib_CJetKWContents_isEnabled(JNIEnv *e, jobject o, jint i) { return item_num(e, o, i, -1, 1) != 0; }

/* ---------------------------------------------------------------- CJetKWTitles */

JNIEXPORT void JNICALL Java_com_belnonex_jetkwlib_CJetKWTitles_constructor(JNIEnv *e, jobject o) { list_ctor(e, o); }
JNIEXPORT void JNICALL Java_com_belnonex_jetkwlib_CJetKWTitles_destructor(JNIEnv *e, jobject o) { list_dtor(e, o); }
JNIEXPORT jint JNICALL Java_com_belnonex_jetkwlib_CJetKWTitles_getCount(JNIEnv *e, jobject o) { return list_count(e, o); }
JNIEXPORT void JNICALL Java_com_belnonex_jetkwlib_CJetKWTitles_reset(JNIEnv *e, jobject o) { list_reset(e, o); }
JNIEXPORT jstring JNICALL Java_com_belnonex_jetkwlib_CJetKWTitles_getTitle(JNIEnv *e, jobject o, jint i) { return item_str(e, o, i, -1, 0); }
JNIEXPORT jstring JNICALL Java_com_belnonex_jetkwlib_CJetKWTitles_getFileID(JNIEnv *e, jobject o, jint i) { return item_str(e, o, i, -1, 1); }
JNIEXPORT jstring JNICALL Java_com_belnonex_jetkwlib_CJetKWTitles_getAnchor(JNIEnv *e, jobject o, jint i) { return item_str(e, o, i, -1, 2); }
JNIEXPORT jint JNICALL Java_com_belnonex_jetkwlib_CJetKWTitles_getContentNo(JNIEnv *e, jobject o, jint i) { return item_num(e, o, i, -1, 0); }

JNIEXPORT jint JNICALL Java_com_belnonex_jetkwlib_CJetKWTitles_setContentNo(JNIEnv *e, jobject o, jint i, jint no)
{
	Item *it;
	LOCK();
	if ((it = item_at(e, o, i, -1)))
		it->num[0] = no;
	UNLOCK();
	return it ? 0 : E_ARG;
}

/* ---------------------------------------------------------------- CJetKWFindParameters */

JNIEXPORT void JNICALL Java_com_belnonex_jetkwlib_CJetKWFindParameters_constructor(JNIEnv *e, jobject o) { list_ctor(e, o); }
JNIEXPORT void JNICALL Java_com_belnonex_jetkwlib_CJetKWFindParameters_destructor(JNIEnv *e, jobject o) { list_dtor(e, o); }

JNIEXPORT void JNICALL Java_com_belnonex_jetkwlib_CJetKWFindParameters_add(JNIEnv *e, jobject o, jint match, jstring jattr, jstring jtext)
{
	char *text = jstr(e, jtext);
	List *l;
	Item *it;
	LOCK();
	if ((l = list_of(e, o))) {
		it = item_new(l);
		it->s[0] = jstr(e, jattr);
		it->s[1] = lower(text);
		it->num[0] = match;
	}
	UNLOCK();
	free(text);
}

/* ---------------------------------------------------------------- CJetKWFukugouList (getForm* は (項目, 入力欄)) */

JNIEXPORT void JNICALL Java_com_belnonex_jetkwlib_CJetKWFukugouList_constructor(JNIEnv *e, jobject o) { list_ctor(e, o); }
JNIEXPORT void JNICALL Java_com_belnonex_jetkwlib_CJetKWFukugouList_destructor(JNIEnv *e, jobject o) { list_dtor(e, o); }
JNIEXPORT jint JNICALL Java_com_belnonex_jetkwlib_CJetKWFukugouList_getCount(JNIEnv *e, jobject o) { return list_count(e, o); }
JNIEXPORT void JNICALL Java_com_belnonex_jetkwlib_CJetKWFukugouList_reset(JNIEnv *e, jobject o) { list_reset(e, o); }
JNIEXPORT jint JNICALL Java_com_belnonex_jetkwlib_CJetKWFukugouList_getIndexNo(JNIEnv *e, jobject o, jint i) { return item_num(e, o, i, -1, 0); }
JNIEXPORT jstring JNICALL Java_com_belnonex_jetkwlib_CJetKWFukugouList_getTitle(JNIEnv *e, jobject o, jint i) { return item_str(e, o, i, -1, 0); }
JNIEXPORT jint JNICALL Java_com_belnonex_jetkwlib_CJetKWFukugouList_getFormsCount(JNIEnv *e, jobject o, jint i) { return item_num(e, o, i, -1, -1); }
JNIEXPORT jstring JNICALL Java_com_belnonex_jetkwlib_CJetKWFukugouList_getFormCtrlType(JNIEnv *e, jobject o, jint i, jint k) { return item_str(e, o, i, k, 0); }
JNIEXPORT jint JNICALL Java_com_belnonex_jetkwlib_CJetKWFukugouList_getFormMatchType(JNIEnv *e, jobject o, jint i, jint k) { return item_num(e, o, i, k, 0); }
JNIEXPORT jstring JNICALL Java_com_belnonex_jetkwlib_CJetKWFukugouList_getFormAttr(JNIEnv *e, jobject o, jint i, jint k) { return item_str(e, o, i, k, 1); }
JNIEXPORT jstring JNICALL Java_com_belnonex_jetkwlib_CJetKWFukugouList_getFormTitle(JNIEnv *e, jobject o, jint i, jint k) { return item_str(e, o, i, k, 2); }
JNIEXPORT jstring JNICALL Java_com_belnonex_jetkwlib_CJetKWFukugouList_getFormRefFileName(JNIEnv *e, jobject o, jint i, jint k) { return item_str(e, o, i, k, 3); }
