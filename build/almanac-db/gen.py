#!/usr/bin/env python3
"""Writes the almanac assets: db/huangli.zip (huangli.db, rows from cn.6tail:lunar through
Gen.java plus baihua.txt and hdx.txt), db/dream.zip (dream.db from dream.txt),
databases/astro.db (astro.json) and sx/ (sx.json). Run from the project root:
python3 build/almanac-db/gen.py"""
import json, os, sqlite3, subprocess, tempfile, zipfile

HERE = os.path.dirname(os.path.abspath(__file__))
ASSETS = os.path.join(HERE, '..', '..', 'src', 'main', 'assets')
LUNAR = os.path.expanduser('~/.m2/repository/cn/6tail/lunar/1.6.3/lunar-1.6.3.jar')
TMP = tempfile.mkdtemp()


def lines(name):
    with open(os.path.join(HERE, name), encoding='utf-8') as f:
        return [l.rstrip('\n') for l in f if l.strip() and not l.startswith('#')]


def db(name, sql):
    path = os.path.join(TMP, name)
    con = sqlite3.connect(path)
    con.executescript(sql)
    return path, con


def close(path, con, zip_name=None, out=None):
    con.commit()
    con.execute('VACUUM')
    con.close()
    if zip_name:
        os.makedirs(os.path.dirname(zip_name), exist_ok=True)
        with zipfile.ZipFile(zip_name, 'w', zipfile.ZIP_DEFLATED, compresslevel=9) as z:
            info = zipfile.ZipInfo(os.path.basename(path), (1980, 1, 1, 0, 0, 0))
            info.compress_type = zipfile.ZIP_DEFLATED
            z.writestr(info, open(path, 'rb').read())
    else:
        os.makedirs(os.path.dirname(out), exist_ok=True)
        os.replace(path, out)


def huangli():
    path, con = db('huangli.db', '''
CREATE TABLE huangli (date TEXT PRIMARY KEY, yi TEXT, ji TEXT, jishen TEXT, xiongshen TEXT, gzid INTEGER);
CREATE TABLE ganzhi (id INTEGER PRIMARY KEY, ganzhi TEXT, taishen TEXT, wuxing TEXT, baiji TEXT, chongsha TEXT,
    caishen TEXT, fushen TEXT, xishen TEXT, jishi TEXT);
CREATE TABLE shichen (gzid INTEGER, pos INTEGER, yi TEXT, ji TEXT, PRIMARY KEY (gzid, pos));
CREATE TABLE baihua (name TEXT PRIMARY KEY, desc TEXT);
CREATE TABLE hdx (id INTEGER PRIMARY KEY, qianNum INTEGER, xiongji TEXT, title TEXT, qianci TEXT);''')
    rows = subprocess.run(['java', '-cp', LUNAR, os.path.join(HERE, 'Gen.java')], check=True,
                          capture_output=True, text=True, encoding='utf-8').stdout
    for line in rows.splitlines():
        f = line.split('\t')
        table = {'day': 'huangli', 'gz': 'ganzhi', 'sc': 'shichen'}[f[0]]
        con.execute('INSERT INTO %s VALUES (%s)' % (table, ','.join('?' * (len(f) - 1))), f[1:])
    con.executemany('INSERT INTO baihua VALUES (?,?)', [l.split('\t') for l in lines('baihua.txt')])
    con.executemany('INSERT INTO hdx (qianNum, xiongji, title, qianci) VALUES (?,?,?,?)',
                    [l.split('\t') for l in lines('hdx.txt')])
    close(path, con, os.path.join(ASSETS, 'db', 'huangli.zip'))


def dream():
    path, con = db('dream.db', 'CREATE TABLE dream (id INTEGER PRIMARY KEY, parentId INTEGER, name TEXT, desc TEXT);')
    cats = [l[1:] for l in lines('dream.txt') if l.startswith('@')]
    next_id, parent = len(cats) + 1, 0
    for l in lines('dream.txt'):
        if l.startswith('@'):
            parent += 1
            con.execute('INSERT INTO dream VALUES (?,0,?,?)', (parent, l[1:], ''))
        else:
            con.execute('INSERT INTO dream VALUES (?,?,?,?)', [next_id, parent] + l.split('\t'))
            next_id += 1
    close(path, con, os.path.join(ASSETS, 'db', 'dream.zip'))


def astro():
    path, con = db('astro.db', 'CREATE TABLE astro (name TEXT PRIMARY KEY, info TEXT, lable TEXT, keyword TEXT, meet TEXT);')
    for s in json.load(open(os.path.join(HERE, 'astro.json'), encoding='utf-8')):
        con.execute('INSERT INTO astro VALUES (?,?,?,?,?)', [s['name'], s['info']] + [
            json.dumps(s[k], ensure_ascii=False) for k in ('lable', 'keyword', 'meet')])
    close(path, con, out=os.path.join(ASSETS, 'databases', 'astro.db'))


def write(rel, text):
    p = os.path.join(ASSETS, 'sx', rel)
    os.makedirs(os.path.dirname(p), exist_ok=True)
    with open(p, 'w', encoding='utf-8') as f:
        f.write(text)


def sx():
    d = json.load(open(os.path.join(HERE, 'sx.json'), encoding='utf-8'))
    for a in d['animals']:
        n = a['name']
        data = {'info': a['info'],
                'biaoQian': [{'title': '五行', 'text': a['wuxing']}, {'title': '幸运数字', 'text': a['number']},
                             {'title': '吉祥颜色', 'text': a['color']}, {'title': '吉祥方位', 'text': a['direction']}],
                'biaoQian2': [{'title': '性格', 'text': a['trait']}, {'title': '优点', 'text': a['merit']},
                              {'title': '缺点', 'text': a['fault']}],
                'biaoQian3': [{'title': '宜配', 'text': a['good'], 'des': '属%s的人与属%s的人相合，相处融洽。' % (n, a['good'])},
                              {'title': '忌配', 'text': a['bad'], 'des': '属%s的人与属%s的人不太相合，宜多包容。' % (n, a['bad'])}]}
        write(a['py'] + '_general.json', json.dumps({'data': data}, ensure_ascii=False, indent=1))
        texts = [a['info'] + '\n性格关键词：' + a['trait'] + '。', a['love'], a['career'], a['month'],
                 '优点：' + a['merit'] + '。\n缺点：' + a['fault'] + '。',
                 '属%s的人宜配属%s的人，婚后和睦；与属%s的人相处要多体谅。' % (n, a['good'], a['bad'])]
        for i, t in enumerate(texts):
            write('desc/%s_%d.txt' % (a['py'], i + 1), t + '\n')
    for i, t in enumerate(d['topics']):
        write('desc/ht%d.txt' % (i + 1), t + '\n')


huangli()
dream()
astro()
sx()
